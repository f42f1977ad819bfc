package common;

/**
 * Rounding of values.
 */
public final class ImageCodecs {

    /** The value rounded, half up, to the given number of decimals. */
    public static double roundTo(double value, int decimals) {
        // With decimals 2, 0.125 scales to 12.5, rounds to 13, and gives 0.13.
        double scale = Math.pow(10, decimals);
        return Math.round(value * scale) / scale;
    }
}
