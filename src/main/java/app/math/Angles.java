package app.math;

/**
 * Angle conversion.
 */
public final class Angles {

    public static double toRadians(double degrees) {
        return Math.toRadians(degrees);
    }
}
