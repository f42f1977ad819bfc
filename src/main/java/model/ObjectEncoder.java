package model;

import java.io.IOException;

/**
 * Writes an object's fields into an {@link ObjectEncoderContext}.
 */
public interface ObjectEncoder<T> {
    /**
     * May throw IOException when a field cannot be written.
     */
    void encode(Object item, Object context) throws IOException;
}
