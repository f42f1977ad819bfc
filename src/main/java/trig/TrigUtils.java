package trig;

/**
 * Offsets along an angle.
 */
public final class TrigUtils {

    /** coord moved back by distance along the sine of angle (radians): coord - distance * sin(angle). */
    public static double computeOffset(double angle, double distance, double coord) {
        // Example: angle pi/2, distance 3 and coord 10 give 10 - 3 = 7.
        return coord - distance * Math.sin(angle);
    }
}
