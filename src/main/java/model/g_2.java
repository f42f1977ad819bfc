package model;

import java.io.IOException;

/**
 * Takes the single value an object is encoded as.
 */
public interface g_2 {
    /**
     * Each call returns a g_2, so writes can be chained.
     */
    g_2 d(String value) throws IOException;

    g_2 e(boolean value) throws IOException;
}
