package app.encode;

/**
 * The record writes of app.bytes.ByteWriter, under the name these callers use.
 */
public final class ByteWriter extends app.bytes.ByteWriter {

    public static int writeStringAt(int offset, String text, byte[] data) {
        return writeString(offset, text, data);
    }

    public static int writeStringTo(int offset, String text, byte[] data) {
        return writeString(offset, text, data);
    }

    public static int writeUtf16(int offset, String text, byte[] data) {
        return writeOptionalString(offset, text, data);
    }
}
