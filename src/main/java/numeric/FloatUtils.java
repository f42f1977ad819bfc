package numeric;

/**
 * Tests on text box sizes.
 */
public final class FloatUtils {

    /** An unbounded size is positive infinity (a box without a limit in that direction). */
    public static boolean isUnbounded(float value) {
        // Negative infinity and NaN are not unbounded.
        return Float.isInfinite(value) && value > 0.0f;
    }
}
