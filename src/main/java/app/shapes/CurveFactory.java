package app.shapes;

import geom.AffineTransform;
import geom.PathIterator;

/**
 * Curve shapes.
 */
public final class CurveFactory {

    /** The cubic Bezier curve from (x1, y1) through the controls (cx1, cy1) and (cx2, cy2) to (x2, y2). */
    public static final class Cubic implements ShapeBounds {
        public final double[] points;

        public Cubic(double x1, double y1, double cx1, double cy1, double cx2, double cy2, double x2, double y2) {
            // Kept in segment order: the first pair is the move, and the other six make the cubic.
            this.points = new double[] {x1, y1, cx1, cy1, cx2, cy2, x2, y2};
        }

        @Override
        public PathIterator getPathIterator(AffineTransform at) {
            double[] p = points;
            // There is no close segment, so the curve stays open.
            return new SegmentList(new int[] {0, 3},
                    new double[][] {{p[0], p[1]}, {p[2], p[3], p[4], p[5], p[6], p[7]}}, at);
        }
    }
}
