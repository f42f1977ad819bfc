package app.draw;

/**
 * Rounding and log scaling of chart values.
 */
public final class ImageCodecs {

    public static long round(double value) {
        return Math.round(value);
    }

    /** The value rounded, half up, to the given number of decimals. */
    public static double roundTo(double value, int decimals) {
        // At 3 decimals the scale is 1000: 2.34567 becomes 2346 / 1000 = 2.346.
        double scale = Math.pow(10, decimals);
        return Math.round(value * scale) / scale;
    }

    /** The value on the log scale of the given base. */
    public static double snapToScale(double value, double base) {
        // Change of base: 100 on base 10 gives 2; value 0 gives negative infinity.
        return Math.log(value) / Math.log(base);
    }
}
