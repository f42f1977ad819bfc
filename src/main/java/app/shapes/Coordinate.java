package app.shapes;

/**
 * A point of a shape.
 */
public abstract class Coordinate {

    /** A point of double coordinates. */
    public static final class Precise extends Coordinate {
        public final double x;
        public final double y;

        /**
         * Immutable once made: both coordinates are final.
         */
        public Precise(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }
}
