package app.encoding;

import java.io.IOException;
import java.io.Writer;

/** Writes a value as text. */
public interface DataEncoder {
    /**
     * Writes to the writer it is given; I/O failures go to the caller.
     */
    void encode(Object value, Writer writer) throws IOException;
}
