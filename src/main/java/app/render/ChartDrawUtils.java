package app.render;

/**
 * Angle conversion of the chart drawing code.
 */
public final class ChartDrawUtils {
    /**
     * Example: 90 degrees gives PI / 2, about 1.5708 radians.
     */
    public static double toRadians(double degrees) {
        return degrees * Math.PI / 180.0;
    }
}
