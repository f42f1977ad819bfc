package app.render;

/**
 * Points on an ellipse from their angle.
 */
public final class PolarMath {
    /** The x of the angle (degrees) on an ellipse of that width about the centre: cos * size / divisor + centre. */
    public static double cosineScale(double angle, double size, double divisor, double center) {
        // Size 100, divisor 2, centre 50: angle 0 gives 100 and angle 180 gives 0.
        return Math.cos(Math.toRadians(angle)) * size / divisor + center;
    }
}
