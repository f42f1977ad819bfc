package app.shape;

/**
 * Shape arithmetic.
 */
public final class ShapeMath {

    /** Where an item of the given size at the right edge starts, shifted. */
    public static float farEdge(float left, float width, float size, float shift) {
        // Example: left 10, width 100, size 20 and shift 5 give 95.
        return left + width - size + shift;
    }
}
