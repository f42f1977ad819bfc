package app.draw;

import app.geometry.Bounds;
import app.geometry.IntRect;

/**
 * Pixel rectangles of chart label boxes.
 */
public final class ImageMetrics {

    private ImageMetrics() {
    }

    /** The same rectangle in float bounds. */
    public static Bounds toBounds(IntRect rect) {
        // IntRect's width and height carry over as the size, not as right and bottom edges.
        return new Bounds(rect.left, rect.top, rect.width, rect.height);
    }
}
