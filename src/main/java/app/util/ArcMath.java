package app.util;

import app.brush.PathBuilder;

/**
 * Path steps for shapes: paths.ArcMath.addLineToOffset under the name these callers use.
 */
public final class ArcMath {

    public static float lineToOffset(float size, float divisor, float start, PathBuilder path, float x1, float y1, float x2) {
        return paths.ArcMath.addLineToOffset(size, divisor, start, path, x1, y1, x2);
    }
}
