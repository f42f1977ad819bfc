package paths;

import app.brush.PathBuilder;

/**
 * Path steps for shapes.
 */
public final class ArcMath {

    /**
     * Adds a line from (x1, y1) to (x2, y) where y is size over divisor past start, and returns
     * that y.
     */
    public static float addLineToOffset(float size, float divisor, float start, PathBuilder path, float x1, float y1, float x2) {
        float y = size / divisor + start;
        path.addLineCoords(x1, y1, x2, y);
        return y;
    }

    public static float lineToOffset(float size, float divisor, float start, PathBuilder path, float x1, float y1, float x2) {
        return addLineToOffset(size, divisor, start, path, x1, y1, x2);
    }
}
