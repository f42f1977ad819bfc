package app.util;

/**
 * Number helpers.
 */
public final class NumberUtils {
    /** The value of a boxed number. */
    public static double toDouble(Object value) {
        // A non-Number throws ClassCastException and null throws NullPointerException.
        return ((Number) value).doubleValue();
    }
}
