package app.render;

/**
 * Coordinate steps of the shape geometry.
 */
public final class CoordMath {
    /** value * size / divisor + offset: a point of an ellipse of the given size around offset. */
    public static double scaleAdd(double value, double size, double divisor, double offset) {
        // A divisor of 0 gives an infinite or NaN coordinate rather than an exception.
        return value * size / divisor + offset;
    }
}
