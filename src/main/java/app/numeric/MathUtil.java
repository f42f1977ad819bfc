package app.numeric;

/**
 * The little-endian writes of app.util.MathUtil, under the name these callers use, with their
 * other forms.
 */
public final class MathUtil extends app.util.MathUtil {

    public static void writeDoubleTo(byte[] data, int offset, double value) {
        writeDouble(data, offset, value);
    }
}
