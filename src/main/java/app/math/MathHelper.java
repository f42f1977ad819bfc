package app.math;

/**
 * Shape arithmetic.
 */
public final class MathHelper {

    /** The value times factor over divisor. */
    public static double scale(double value, double factor, double divisor) {
        // The multiply comes before the divide. For example, 3, 10 and 4 give 7.5.
        return value * factor / divisor;
    }
}
