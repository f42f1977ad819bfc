package model;

import java.io.IOException;

/**
 * Writes an object as a single value into a {@link ValueEncoderContext}.
 */
public interface ValueEncoder<T> {
    /**
     * May throw IOException when the value cannot be written.
     */
    void encode(Object item, Object context) throws IOException;
}
