package painting;

/**
 * Unit conversions of image sizes.
 */
public final class BorderPainter {

    /** Pixels at 96 dpi as points (72 to the inch): 96 pixels give 72 points. */
    public static double toPoints(float pixels) {
        // Multiplies before dividing in double, so 10 pixels give exactly 7.5 points.
        return pixels * 72.0d / 96.0d;
    }
}
