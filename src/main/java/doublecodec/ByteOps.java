package doublecodec;

/**
 * The little-endian writes of app.util.MathUtil, under the name these callers use, and a plain
 * copy.
 */
public final class ByteOps extends app.util.MathUtil {

    /** Copies the first length bytes of source into target from offset on. */
    public static void copyBytes(int offset, int length, byte[] source, byte[] target) {
        System.arraycopy(source, 0, target, offset, length);
    }
}
