package app.math;

/**
 * Angle conversion.
 */
public final class AngleUtils {

    public static double toRadians(double degrees) {
        return Math.toRadians(degrees);
    }
}
