package app.util;

import app.brush.PathBuilder;
import app.geometry.Bounds;

/**
 * The box around a path's points: PathMetrics.measureBounds under the name these callers use.
 */
public final class ImageMetrics {

    public static Bounds getBounds(PathBuilder path) {
        return PathMetrics.measureBounds(path);
    }
}
