package app.draw;

import app.brush.PathBuilder;

/**
 * Path steps and shading arithmetic for shapes.
 */
public final class ArcMath {

    /** The value less its share of range times span: from the value at 0 down by span over the range. */
    public static float interpolate(float position, float range, float span, float value) {
        // For example, position 2 of range 4, span 10 and value 50 gives 45. A range of 0 gives an
        // infinity or NaN.
        return value - position / range * span;
    }

    /**
     * Adds a line from (x1, y1) to (x2, y) where y is size over divisor past start, and returns
     * that y.
     */
    public static float lineToMiddle(float size, float divisor, float start, PathBuilder path, float x1, float y1, float x2) {
        // For example, size 100, divisor 4 and start 10 give y = 35.
        float y = size / divisor + start;
        path.addLineCoords(x1, y1, x2, y);
        return y;
    }

    /**
     * Same as lineToMiddle, as are the other methods below.
     */
    public static float computeArcY(float size, float divisor, float start, PathBuilder path, float x1, float y1, float x2) {
        return lineToMiddle(size, divisor, start, path, x1, y1, x2);
    }

    public static float solve(float size, float divisor, float start, PathBuilder path, float x1, float y1, float x2) {
        return lineToMiddle(size, divisor, start, path, x1, y1, x2);
    }

    public static float arcEndY(float size, float divisor, float start, PathBuilder path, float x1, float y1, float x2) {
        return lineToMiddle(size, divisor, start, path, x1, y1, x2);
    }

    public static float addLineToOffset(float size, float divisor, float start, PathBuilder path, float x1, float y1, float x2) {
        return lineToMiddle(size, divisor, start, path, x1, y1, x2);
    }

    public static float lineToOffset(float size, float divisor, float start, PathBuilder path, float x1, float y1, float x2) {
        return lineToMiddle(size, divisor, start, path, x1, y1, x2);
    }

    public static float computeArcAngle(float size, float divisor, float start, PathBuilder path, float x1, float y1, float x2) {
        return lineToMiddle(size, divisor, start, path, x1, y1, x2);
    }
}
