package model;

import java.io.IOException;

/**
 * Takes the single value an object is encoded as.
 */
public interface ValueEncoderContext {
    /**
     * Returns a context, so encode calls can be chained.
     */
    ValueEncoderContext encode(String value) throws IOException;

    ValueEncoderContext encode(boolean value) throws IOException;
}
