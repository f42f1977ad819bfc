package app.calc;

/** Shape guide arithmetic. */
public final class CalculateEntity {

    /** The adjust value as a share of its scale, divided again by divisor. */
    public static float angleRatio(float value, float scale, float divisor) {
        // Example: value 50, scale 100 and divisor 2 give 0.25. A zero scale or divisor gives an
        // infinity or NaN, not an exception.
        return value / scale / divisor;
    }
}
