package app.brush;

import app.geometry.FloatPoint;

/**
 * A figure path (PathBuilder under the name the shape painters use).
 */
public final class Path2 extends PathBuilder {

    public Path2() {
    }

    public Path2(FloatPoint[] points, byte[] types) {
        super(points, types);
    }
}
