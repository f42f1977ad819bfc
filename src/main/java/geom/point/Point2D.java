package geom.point;

/**
 * A point of float coordinates.
 */
public class Point2D {
    public float x;
    public float y;

    /**
     * Float coordinates, unlike the doubles of geom.Point2D.DoublePoint.
     */
    public Point2D(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
