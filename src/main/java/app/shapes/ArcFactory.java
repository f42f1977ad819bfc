package app.shapes;

import geom.AffineTransform;
import geom.PathIterator;

/**
 * Elliptic arc shapes.
 */
public final class ArcFactory {

    /**
     * The arc of the ellipse in the box (x, y, width, height) from the angle start over extent
     * degrees, counter-clockwise for a positive extent with the y axis pointing down. Type 0 leaves
     * it open, 1 closes it with a chord and 2 closes it through the centre as a pie slice.
     */
    public static final class Arc implements ShapeBounds {
        public final double x;
        public final double y;
        public final double width;
        public final double height;
        public final double start;
        public final double extent;
        public final int type;

        public Arc(double x, double y, double width, double height, double start, double extent, int type) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.start = start;
            this.extent = extent;
            this.type = type;
        }

        @Override
        public PathIterator getPathIterator(AffineTransform at) {
            double rx = width / 2.0;
            double ry = height / 2.0;
            double cx = x + rx;
            double cy = y + ry;
            // Each Bezier piece spans at most 90 degrees.
            int pieces = Math.max(1, (int) Math.ceil(Math.abs(extent) / 90.0 - 1e-9));
            // Example: an extent of 270 makes 3 pieces of 90 degrees each, and a zero extent makes
            // one empty piece.
            double step = Math.toRadians(extent) / pieces;
            // Control distance factor for a circular arc of one step: about 0.5523 at 90 degrees.
            double k = 4.0 / 3.0 * Math.tan(step / 4.0);
            // Segments are one move, one cubic per piece, a line to the centre for a pie, and a
            // close for chord or pie. Example: a 90 degree pie is move, cubic, line, close.
            int extra = type == 2 ? 2 : type == 1 ? 1 : 0;
            int[] kinds = new int[1 + pieces + extra];
            double[][] pts = new double[kinds.length][];
            double a = Math.toRadians(start);
            double px = cx + rx * Math.cos(a);
            // y is subtracted because the axis points down, so positive angles turn
            // counter-clockwise on screen.
            double py = cy - ry * Math.sin(a);
            pts[0] = new double[] {px, py};
            for (int i = 1; i <= pieces; i++) {
                double b = a + step;
                double qx = cx + rx * Math.cos(b);
                double qy = cy - ry * Math.sin(b);
                kinds[i] = 3;
                // The controls lie along the tangents at both ends, k times the radius from each
                // end.
                pts[i] = new double[] {
                    px - k * rx * Math.sin(a), py - k * ry * Math.cos(a),
                    qx + k * rx * Math.sin(b), qy + k * ry * Math.cos(b),
                    qx, qy};
                a = b;
                px = qx;
                py = qy;
            }
            if (type == 2) {
                // kinds[0] stays 0 from array creation, the move to the arc's start.
                kinds[pieces + 1] = 1;
                pts[pieces + 1] = new double[] {cx, cy};
            }
            if (extra > 0) {
                // The close has no points; for a chord it draws the straight line back to the
                // start.
                kinds[kinds.length - 1] = 4;
                pts[kinds.length - 1] = new double[0];
            }
            return new SegmentList(kinds, pts, at);
        }
    }
}
