package app.shapes;

/**
 * A rectangle of double coordinates, the bounds of a shape.
 */
public abstract class Graphics2D {

    /** The bounds as their smallest and largest x and y. */
    public static final class DoubleBounds extends Graphics2D {
        public final double minX;
        public final double minY;
        public final double maxX;
        public final double maxY;

        public DoubleBounds(double minX, double minY, double maxX, double maxY) {
            this.minX = minX;
            this.minY = minY;
            this.maxX = maxX;
            this.maxY = maxY;
        }
    }
}
