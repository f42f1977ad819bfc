package angles;

/**
 * Shape arithmetic.
 */
public final class AngleCalc {

    /** The value as a share of full (21600) of size. */
    public static float proportion(float value, float full, float size) {
        // Example: 10800 of 21600 with size 200 gives 100.
        return value / full * size;
    }
}
