package app.util;

import app.brush.Path2;

/**
 * Path steps for shapes: paths.ArcMath.addLineToOffset under the name these callers use.
 */
public final class ArcMath {

    public static float lineToOffset(float size, float divisor, float start, Path2 path, float x1, float y1, float x2) {
        return paths.ArcMath.addLineToOffset(size, divisor, start, path, x1, y1, x2);
    }
}
