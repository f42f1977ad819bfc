package app.math;

/**
 * Angle conversion.
 */
public final class AngleUtil {

    public static double toRadians(double degrees) {
        return Math.toRadians(degrees);
    }
}
