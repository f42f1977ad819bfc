package app.measure;

import app.geometry.Bounds;

/**
 * The vertical middle of a box.
 */
public final class MidpointMath {

    /** The y of the line that splits the bounds' height into parts, measured from top. */
    public static float pointY(Bounds bounds, float parts, float top) {
        // Parts 2 gives the middle. For example, height 40 from top 10 gives 30.
        return bounds.height / parts + top;
    }
}
