package encoding;

/**
 * The record writes of app.bytes.ByteWriter, under the name these callers use.
 */
public final class ByteWriter extends app.bytes.ByteWriter {

    public static int writeStringAt(int offset, String text, byte[] data) {
        return writeString(offset, text, data);
    }
}
