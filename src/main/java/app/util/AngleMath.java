package app.util;

/**
 * Angle conversion.
 */
public final class AngleMath {
    public static double toRadians(double degrees) {
        // For example, 180 degrees gives Math.PI and 90 gives Math.PI / 2.
        return degrees * Math.PI / 180.0;
    }
}
