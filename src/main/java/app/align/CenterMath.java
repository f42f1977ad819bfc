package app.align;

/**
 * Placement arithmetic.
 */
public final class CenterMath {

    /** Where an item of the given size starts when centred in extent (divisor 2) from start. */
    public static float centeredStart(float extent, float size, float divisor, float start) {
        // With extent 100, size 40, divisor 2 and start 10 the item starts at 30 + 10 = 40.
        return (extent - size) / divisor + start;
    }
}
