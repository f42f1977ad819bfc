package app.draw;

/**
 * Rounding of chart values: ImageCodecs.round under the name these callers use.
 */
public final class Rounding {

    public static long round(double value) {
        return ImageCodecs.round(value);
    }
}
