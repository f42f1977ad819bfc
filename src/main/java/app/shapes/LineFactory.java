package app.shapes;

import geom.AffineTransform;
import geom.PathIterator;

/**
 * Straight line shapes.
 */
public final class LineFactory {

    /** The line from (x1, y1) to (x2, y2). */
    public static final class Line implements ShapeBounds {
        public final double x1;
        public final double y1;
        public final double x2;
        public final double y2;

        public Line(double x1, double y1, double x2, double y2) {
            this.x1 = x1;
            this.y1 = y1;
            this.x2 = x2;
            this.y2 = y2;
        }

        @Override
        public PathIterator getPathIterator(AffineTransform at) {
            // A move and a line with no close; a zero-length line still yields both segments.
            return new SegmentList(new int[] {0, 1}, new double[][] {{x1, y1}, {x2, y2}}, at);
        }
    }
}
