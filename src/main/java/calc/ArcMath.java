package calc;

/**
 * Placement arithmetic.
 */
public final class ArcMath {

    /** Where an item of the given size starts when centred in extent (divisor 2) from start. */
    public static float clamp(float extent, float size, float divisor, float start) {
        // Nothing is clamped here. Extent 100 and size 40 from 0 give 30.
        return (extent - size) / divisor + start;
    }
}
