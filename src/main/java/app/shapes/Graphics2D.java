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

        /**
         * Values are kept as given and unchecked; nothing orders them, so minX may exceed maxX.
         */
        public DoubleBounds(double minX, double minY, double maxX, double maxY) {
            this.minX = minX;
            this.minY = minY;
            this.maxX = maxX;
            this.maxY = maxY;
        }
    }

    /** The bounds as their corner and size. */
    public static final class Rectangle extends Graphics2D {
        public final double x;
        public final double y;
        public final double width;
        public final double height;

        /**
         * Width and height run from the corner: x 10 with width 5 spans 10 to 15.
         */
        public Rectangle(double x, double y, double width, double height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }
}
