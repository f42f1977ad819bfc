package app.geometry;

/**
 * A point of float coordinates.
 */
public final class PointF {
    public float xCoord;
    public float yCoord;

    public PointF(float x, float y) {
        this.xCoord = x;
        this.yCoord = y;
    }

    public static PointF origin() {
        return new PointF(0.0f, 0.0f);
    }
}
