package geom;

/**
 * A point; the subclasses hold its coordinates in their own number type.
 */
public abstract class Point2D {

    /** A point of double coordinates. */
    public static class DoublePoint extends Point2D {
        public double x;
        public double y;

        /**
         * The coordinates are public and may be changed after construction.
         */
        public DoublePoint(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }
}
