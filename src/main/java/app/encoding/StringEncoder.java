package app.encoding;

/**
 * Writes a text into a record as its 4-byte character count and its UTF-16 characters:
 * app.bytes.ByteWriter.writeString under the name these callers use.
 */
public final class StringEncoder extends app.bytes.ByteWriter {

    /** Writes the text at offset and returns the offset after it. */
    public static int write(int offset, String text, byte[] data) {
        return writeString(offset, text, data);
    }
}
