package codec;

/**
 * The record writes of app.bytes.ByteWriter, under the name these callers use.
 */
public final class ByteWriter extends app.bytes.ByteWriter {

    public static int encode(int offset, String text, byte[] data) {
        return writeString(offset, text, data);
    }
}
