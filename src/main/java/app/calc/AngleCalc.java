package app.calc;

/**
 * Shape and layout arithmetic: adjust values out of 21600 scaled to a size, fractions of a size taken off a position.
 */
public final class AngleCalc {

    /** The value as a share of full (21600) of size. */
    public static float toAngle(float value, float full, float size) {
        // Divides before multiplying: value 5400 of full 21600 at size 200 gives 50.
        return value / full * size;
    }

    public static float adjustedRatio(float value, float full, float factor) {
        return toAngle(value, full, factor);
    }

    /** The position less size times numerator over denominator. */
    public static float offsetByFraction(float numerator, float size, float denominator, float position) {
        // Position 100, size 40, numerator 1, denominator 4 give 90.
        return position - size * numerator / denominator;
    }

    /** The extent in points (pixels at dpi to points per inch) less the weight. */
    public static float convert(float weight, float dpi, float points, float extent) {
        // Extent 96 at dpi 96 with 72 points gives 72, less the weight.
        return extent / dpi * points - weight;
    }
}
