package output;

import java.io.ByteArrayOutputStream;

/**
 * Collects written record bytes in memory.
 */
public final class RecordSink {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public void write(byte[] data) {
        // Writes the whole array; a null array throws NullPointerException.
        out.write(data, 0, data.length);
    }
}
