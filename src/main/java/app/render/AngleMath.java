package app.render;

/**
 * Angle and ratio steps of the shape geometry.
 */
public final class AngleMath {
    /** The arc tangent of value turned to degrees: atan(value) * halfTurn / pi. */
    public static double atan(double value, double halfTurn, double pi) {
        // With halfTurn 180 and pi Math.PI the result is in degrees: a value of 1 gives 45.
        return Math.atan(value) * halfTurn / pi;
    }

    /** A guide value as a share of the full guide range (21600 for preset shapes). */
    public static float ratio(float value, float range) {
        // A range of 0 is not checked and gives infinity or NaN.
        return value / range;
    }

    public static float ratioOf(float value, float range) {
        return ratio(value, range);
    }
}
