package app.codec;

/**
 * The helpers of app.util.ByteUtil, under the name these callers use, with their other forms.
 */
public final class ByteUtil extends app.util.ByteUtil {

    /** The two bytes at offset as an unsigned little-endian number. */
    public static int readUShort(int offset, byte[] data) {
        return readShort(offset, data) & 0xFFFF;
    }

    public static String describe(Exception e) {
        return String.valueOf(e.getMessage());
    }
}
