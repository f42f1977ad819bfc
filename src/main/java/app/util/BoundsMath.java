package app.util;

/**
 * Box arithmetic of the callout shapes.
 */
public final class BoundsMath {

    /**
     * The left of a corner arc of the given size at the right edge of the box (x, width), kept no
     * further left than the body's moved left edge x + offset.
     */
    public static float clampToBounds(float x, float width, float size, float offset) {
        // For example, x 0, width 100, size 30 and offset 80 give max(70, 80) = 80.
        return Math.max(x + width - size, x + offset);
    }
}
