package app.math;

/**
 * Shape arithmetic.
 */
public final class Interpolation {

    /** The factor of size, past offset. */
    public static float interpolate(float factor, float size, float offset) {
        // For example, factor 0.25, size 200 and offset 10 give 60.
        return factor * size + offset;
    }
}
