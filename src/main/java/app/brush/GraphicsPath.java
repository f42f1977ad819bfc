package app.brush;

import app.geometry.FloatPoint;

/**
 * A figure path (PathBuilder under the name the drawing records use).
 */
public final class GraphicsPath extends PathBuilder {

    public GraphicsPath() {
    }

    public GraphicsPath(FloatPoint[] points, byte[] types) {
        super(points, types);
    }
}
