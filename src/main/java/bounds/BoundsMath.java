package bounds;

/**
 * Placement arithmetic.
 */
public final class BoundsMath {

    /** Where an item of the given size starts when centred in extent (divisor 2) from start. */
    public static float centerOffset(float extent, float size, float divisor, float start) {
        // Extent 100, size 40, divisor 2 and start 10 give 40.
        return (extent - size) / divisor + start;
    }
}
