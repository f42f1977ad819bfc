package app.shapes;

import app.geometry.Bounds;

/**
 * The text helpers of app.util.StringUtil, under the name the widget painter uses, with a box
 * copy.
 */
public final class StringUtil extends app.util.StringUtil {

    /** A new box with the same position and size, so changing it leaves the original alone. */
    public static Bounds copyBounds(Bounds bounds) {
        return new Bounds(bounds.x, bounds.y, bounds.width, bounds.height);
    }
}
