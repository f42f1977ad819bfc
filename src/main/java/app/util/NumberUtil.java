package app.util;

/**
 * Number helpers.
 */
public final class NumberUtil {
    /** Rounds half away from zero. */
    public static long round(double value) {
        // The cast truncates toward zero, so 2.5 gives 3 and -2.5 gives -3.
        return (long) (value < 0 ? value - 0.5 : value + 0.5);
    }

    /** The two bytes in the other order. */
    public static short swapBytes(short value) {
        return Short.reverseBytes(value);
    }
}
