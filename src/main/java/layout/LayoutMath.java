package layout;

/**
 * Placement arithmetic.
 */
public final class LayoutMath {

    /** Where an item of the given size starts when centred in extent (divisor 2) from start. */
    public static float center(float extent, float size, float divisor, float start) {
        // Example: extent 50, size 10, divisor 2 and start 0 give 20.
        return (extent - size) / divisor + start;
    }
}
