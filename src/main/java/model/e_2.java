package model;

import java.io.IOException;

/**
 * Takes the fields of the object being encoded.
 */
public interface e_2 {
    /**
     * Every method returns an e_2, so field writes can be chained.
     */
    e_2 f(c_2 field, Object value) throws IOException;

    e_2 a(c_2 field, int value) throws IOException;

    e_2 b(c_2 field, long value) throws IOException;

    e_2 c(c_2 field, boolean value) throws IOException;
}
