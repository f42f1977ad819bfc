package app.metrics;

import app.brush.PathBuilder;
import app.geometry.Bounds;

/**
 * The box around a path's points, that a fill is sized to: app.util.PathMetrics.measureBounds
 * under the names these callers use.
 */
public final class ImageMetrics {

    public static Bounds scaleOf(PathBuilder path) {
        return app.util.PathMetrics.measureBounds(path);
    }

    public static Bounds measurePath(PathBuilder path) {
        return app.util.PathMetrics.measureBounds(path);
    }
}
