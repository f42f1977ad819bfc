package app.geometry;

/**
 * A point of float coordinates (FloatPoint under the name the shape presets use).
 */
public final class Point2 extends FloatPoint {

    public Point2(float x, float y) {
        super(x, y);
    }
}
