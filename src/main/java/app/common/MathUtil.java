package app.common;

/**
 * The helpers of app.util.MathUtil, under the name these callers use, with their other forms.
 */
public final class MathUtil extends app.util.MathUtil {

    public static void putShort(int offset, short value, byte[] data) {
        writeShort(offset, value, data);
    }
}
