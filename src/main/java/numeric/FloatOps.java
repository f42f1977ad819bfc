package numeric;

/**
 * Shape arithmetic.
 */
public final class FloatOps {

    /** The factor of size, past offset. */
    public static float mulAdd(float factor, float size, float offset) {
        // Factor 0.5, size 20 and offset 3 give 13.
        return factor * size + offset;
    }
}
