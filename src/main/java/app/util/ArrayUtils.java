package app.util;

/**
 * Array copies.
 */
public final class ArrayUtils {
    public static int precision;

    public static float[] copyFloats(float[] values) {
        return values.clone();
    }

    public static byte[] copyBytes(byte[] values) {
        return values.clone();
    }

    public static byte[] copy(byte[] values) {
        return values.clone();
    }

    public static byte[] copyOf(byte[] values) {
        return values.clone();
    }
}
