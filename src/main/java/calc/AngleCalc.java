package calc;

/**
 * Shape and layout arithmetic: adjust values out of 21600 scaled to a size, fractions of a size taken off a position.
 */
public final class AngleCalc {

    /** The value as a share of full (21600) of size. */
    public static float scaled(float value, float full, float size) {
        // Divides first: 10800 of 21600 on a size of 200 gives 100.
        return value / full * size;
    }

    /**
     * Same as scaled; only the name differs.
     */
    public static float toAngle(float value, float full, float size) {
        return scaled(value, full, size);
    }

    public static float toLength(float value, float full, float size) {
        return scaled(value, full, size);
    }

    /** The position less size times numerator over denominator. */
    public static float subtractFraction(float size, float numerator, float denominator, float position) {
        // Size 100 at 1 over 4 from position 50 gives 25.
        return position - size * numerator / denominator;
    }
}
