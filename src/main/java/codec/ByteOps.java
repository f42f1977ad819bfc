package codec;

/**
 * The little-endian writes of app.util.MathUtil, under the name these callers use, with their
 * other forms and a plain copy.
 */
public final class ByteOps extends app.util.MathUtil {

    public static void putInt(byte[] data, int offset, int value) {
        writeInt(data, offset, value);
    }

    public static void putShort(int offset, short value, byte[] data) {
        writeShort(offset, value, data);
    }

    /** Copies the first length bytes of source into target from offset on. */
    public static void copyBytes(int offset, int length, byte[] source, byte[] target) {
        System.arraycopy(source, 0, target, offset, length);
    }
}
