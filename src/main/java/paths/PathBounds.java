package paths;

import app.brush.PathBuilder;
import app.geometry.Bounds;
import app.util.PathMetrics;

/**
 * The box around a path's points: app.util.PathMetrics.measureBounds under the name these callers use.
 */
public final class PathBounds {

    public static Bounds of(PathBuilder path) {
        return PathMetrics.measureBounds(path);
    }
}
