package helpers;

/**
 * Angle conversion.
 */
public final class MathUtil {

    public static double toRadians(double degrees) {
        return Math.toRadians(degrees);
    }
}
