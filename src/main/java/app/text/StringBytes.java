package app.text;

/**
 * The record writes of app.bytes.ByteWriter, under the name these callers use.
 */
public final class StringBytes extends app.bytes.ByteWriter {

    public static int writeUtf16(int offset, String text, byte[] data) {
        return writeOptionalString(offset, text, data);
    }
}
