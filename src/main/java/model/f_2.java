package model;

import java.io.IOException;

/**
 * Writes an object as a single value into a {@link g_2}.
 */
public interface f_2<T> {
    /**
     * May throw IOException when the single value cannot be written.
     */
    void a(Object obj, Object context) throws IOException;
}
