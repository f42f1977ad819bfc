package app.shapes;

import geom.AffineTransform;
import geom.PathIterator;

/**
 * Walks a fixed list of segments: a kind (0 move, 1 line, 3 cubic, 4 close) and its points.
 */
final class SegmentList implements PathIterator {
    private final int[] kinds;
    private final double[][] points;
    private final AffineTransform transform;
    private int index;

    SegmentList(int[] kinds, double[][] points, AffineTransform transform) {
        this.kinds = kinds;
        this.points = points;
        this.transform = transform;
    }

    @Override
    public int currentSegment(double[] coords) {
        double[] pts = points[index];
        // coords must hold the segment's values: 2 for a move or line, 6 for a cubic, none for a
        // close.
        System.arraycopy(pts, 0, coords, 0, pts.length);
        // A close has no points, so nothing is transformed.
        if (transform != null && pts.length > 0) {
            transform.transform(coords, coords, pts.length / 2);
        }
        return kinds[index];
    }

    @Override
    public int currentSegment(float[] coords) {
        // Six values fit the largest segment, a cubic; only the segment's own values are copied
        // back.
        double[] d = new double[6];
        int kind = currentSegment(d);
        for (int i = 0; i < points[index].length; i++) {
            coords[i] = (float) d[i];
        }
        return kind;
    }

    @Override
    public int getWindingRule() {
        return 1;
    }

    @Override
    public boolean isDone() {
        // Past the last segment, currentSegment would index beyond the arrays and throw.
        return index >= kinds.length;
    }

    @Override
    public void next() {
        index++;
    }
}
