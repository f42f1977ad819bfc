package common;

/**
 * The little-endian writes of app.util.MathUtil, under the name these callers use, with their
 * other forms.
 */
public final class ByteOps extends app.util.MathUtil {

    public static void putInt(byte[] data, int offset, int value) {
        writeInt(data, offset, value);
    }

    public static void putShort(int offset, short value, byte[] data) {
        writeShort(offset, value, data);
    }
}
