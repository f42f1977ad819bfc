package units;

/**
 * Layout arithmetic.
 */
public final class AngleCalc {

    /** The extent in points (pixels at dpi to points per inch) less the weight. */
    public static float scaleToPoints(float weight, float dpi, float points, float extent) {
        // Example: extent 144 at dpi 72 and 72 points, weight 2, gives 142.
        return extent / dpi * points - weight;
    }
}
