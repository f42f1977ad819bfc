package app.values;

/**
 * Number tests and conversions for stored values, and the comment written on package entries.
 */
public final class ValueBox {

    /**
     * A null value fails with NullPointerException on unboxing.
     */
    public static double toDouble(Integer value) {
        return value.doubleValue();
    }

    /** Whether the number is not a finite one. */
    public static boolean isInvalid(float value) {
        // Only NaN and the two infinities count; every other float, zero included, is valid.
        return Float.isNaN(value) || Float.isInfinite(value);
    }

    /** The comment of a package entry: none is written. */
    public static String getComment() {
        return null;
    }
}
