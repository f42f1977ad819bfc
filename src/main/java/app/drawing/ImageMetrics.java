package app.drawing;

import app.brush.PathBuilder;
import app.geometry.Bounds;

/**
 * The box around a path's points: app.util.PathMetrics.measureBounds under the name these callers use.
 */
public final class ImageMetrics {

    public static Bounds boundsOf(PathBuilder path) {
        return app.util.PathMetrics.measureBounds(path);
    }
}
