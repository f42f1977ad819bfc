package app.util;

/**
 * Shape guide arithmetic.
 */
public final class ShapeMath {

    /** The base moved right by factor times the size of the shift, whatever its sign. */
    public static float offset(float shift, float factor, float base) {
        // Example: shift -4, factor 0.5 and base 10 give 12.
        return Math.abs(shift) * factor + base;
    }
}
