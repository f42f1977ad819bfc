package app.math;

/**
 * The helpers of app.util.MathUtil, under the name these callers use, with their other forms.
 */
public final class MathUtil extends app.util.MathUtil {

    public static double radians(double degrees) {
        return toRadians(degrees);
    }

    public static void putInt(int offset, int value, byte[] data) {
        writeInt(data, offset, value);
    }
}
