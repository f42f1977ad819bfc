package model;

import java.io.IOException;

/**
 * Writes an object's fields into an {@link e_2}.
 */
public interface d_2<T> {
    /**
     * May throw IOException when a field cannot be written to the context.
     */
    void a(Object obj, Object context) throws IOException;
}
