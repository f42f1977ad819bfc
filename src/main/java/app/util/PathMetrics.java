package app.util;

import app.brush.PathBuilder;
import app.geometry.Bounds;
import app.geometry.FloatPoint;

/**
 * The box around a path's points.
 */
public final class PathMetrics {

    /** The smallest box holding every point of the path (control points included); empty for no points. */
    public static Bounds measureBounds(PathBuilder path) {
        FloatPoint[] points = path.getPathPoints();
        // No points give the default Bounds rather than a box at some point.
        if (points.length == 0) {
            return new Bounds();
        }
        // Starting from the first point, not zero, keeps a path far from the origin from
        // stretching the box to it.
        float minX = points[0].xCoord;
        float minY = points[0].yCoord;
        float maxX = minX;
        float maxY = minY;
        for (FloatPoint p : points) {
            minX = Math.min(minX, p.xCoord);
            minY = Math.min(minY, p.yCoord);
            maxX = Math.max(maxX, p.xCoord);
            maxY = Math.max(maxY, p.yCoord);
        }
        // Width and height are never negative; a single point gives a size of 0.
        return new Bounds(minX, minY, maxX - minX, maxY - minY);
    }

    /**
     * getBounds, boundsOf, scaleOf, measurePath and of all return this same box.
     */
    public static Bounds getBounds(PathBuilder path) {
        return measureBounds(path);
    }

    public static Bounds boundsOf(PathBuilder path) {
        return measureBounds(path);
    }

    public static Bounds scaleOf(PathBuilder path) {
        return measureBounds(path);
    }

    public static Bounds measurePath(PathBuilder path) {
        return measureBounds(path);
    }

    public static Bounds of(PathBuilder path) {
        return measureBounds(path);
    }
}
