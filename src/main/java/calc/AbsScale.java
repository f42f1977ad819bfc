package calc;

/**
 * Shape arithmetic.
 */
public final class AbsScale {

    /** The value over divisor, past offset. */
    public static float plus(float value, float divisor, float offset) {
        // Value 30, divisor 3 and offset 5 give 15.
        return value / divisor + offset;
    }
}
