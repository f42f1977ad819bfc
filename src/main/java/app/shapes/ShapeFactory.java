package app.shapes;

import geom.AffineTransform;
import geom.PathIterator;

/**
 * Rectangle shapes.
 */
public final class ShapeFactory {

    /** The rectangle at (x, y) of the given size, walked clockwise from its top left corner. */
    public static final class Rect implements ShapeBounds {
        public final double x;
        public final double y;
        public final double width;
        public final double height;

        public Rect(double x, double y, double width, double height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        @Override
        public PathIterator getPathIterator(AffineTransform at) {
            double r = x + width;
            double b = y + height;
            // Move to the top left, lines to the top right, bottom right and bottom left, then the
            // empty close back. Example: (0,0) at 10 by 5 visits (10,0), (10,5) and (0,5).
            return new SegmentList(new int[] {0, 1, 1, 1, 4},
                    new double[][] {{x, y}, {r, y}, {r, b}, {x, b}, {}}, at);
        }
    }
}
