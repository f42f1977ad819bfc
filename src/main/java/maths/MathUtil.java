package maths;

/**
 * Angle arithmetic.
 */
public final class MathUtil {

    /** The angle brought into 0 (inclusive) to 360 degrees. */
    public static double normalizeDegrees(double degrees) {
        // Adding 360 after % lifts negative remainders: -90 becomes 270, and 720 becomes 0.
        return (degrees % 360 + 360) % 360;
    }
}
