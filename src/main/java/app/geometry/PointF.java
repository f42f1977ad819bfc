package app.geometry;

/**
 * A point of float coordinates (FloatPoint under its other name).
 */
public final class PointF extends FloatPoint {

    public PointF(float x, float y) {
        super(x, y);
    }

    public static PointF origin() {
        return new PointF(0.0f, 0.0f);
    }
}
