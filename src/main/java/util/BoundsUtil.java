package util;

import app.geometry.Bounds;

/** Box copies. */
public final class BoundsUtil {

    /** A new box with the same position and size, so changing it leaves the original alone. */
    public static Bounds copyOf(Bounds bounds) {
        // This copies field by field, and only x, y, width and height are carried over.
        return new Bounds(bounds.x, bounds.y, bounds.width, bounds.height);
    }
}
