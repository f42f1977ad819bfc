package common;

/**
 * Angle conversion.
 */
public final class Listener {

    public static double convert(double degrees) {
        // Degrees to radians: 180 gives pi, and 90 gives pi/2.
        return Math.toRadians(degrees);
    }
}
