package app.math;

/**
 * Trigonometry of chart rotation angles.
 */
public final class GeometryUtils {

    /** The sine of an angle given in units where halfTurn stands for pi: sin(value * pi / halfTurn). */
    public static double sinScaled(double value, double pi, double halfTurn) {
        // For example, value 90 with Math.PI and halfTurn 180 gives sin 90° = 1.
        return Math.sin(value * pi / halfTurn);
    }
}
