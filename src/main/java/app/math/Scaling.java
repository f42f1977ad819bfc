package app.math;

/**
 * Shape arithmetic.
 */
public final class Scaling {

    /** The value as a share of full (21600) of size. */
    public static float ofFraction(float value, float full, float size) {
        // For example, 10800 of 21600 on size 50 gives 25.
        return value / full * size;
    }
}
