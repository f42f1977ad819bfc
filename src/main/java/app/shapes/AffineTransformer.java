package app.shapes;

import geom.AffineTransform;

/**
 * Applies transforms to shape bounds.
 */
public final class AffineTransformer {

    /** The bounds of a rectangle after a transform. */
    public static final class Concat {
        public final Graphics2D bounds;
        public final AffineTransform transform;

        public Concat(Graphics2D bounds, AffineTransform transform) {
            this.bounds = bounds;
            this.transform = transform;
        }

        /** The smallest bounds that hold the transformed corners. */
        public Graphics2D apply() {
            Graphics2D.Rectangle r = bounds instanceof Graphics2D.Rectangle ? (Graphics2D.Rectangle) bounds : null;
            Graphics2D.DoubleBounds b = r != null ? new Graphics2D.DoubleBounds(r.x, r.y, r.x + r.width, r.y + r.height) : (Graphics2D.DoubleBounds) bounds;
            double[] pts = {b.minX, b.minY, b.maxX, b.minY, b.maxX, b.maxY, b.minX, b.maxY};
            transform.transform(pts, pts, 4);
            double minX = Math.min(Math.min(pts[0], pts[2]), Math.min(pts[4], pts[6]));
            double minY = Math.min(Math.min(pts[1], pts[3]), Math.min(pts[5], pts[7]));
            double maxX = Math.max(Math.max(pts[0], pts[2]), Math.max(pts[4], pts[6]));
            double maxY = Math.max(Math.max(pts[1], pts[3]), Math.max(pts[5], pts[7]));
            return new Graphics2D.DoubleBounds(minX, minY, maxX, maxY);
        }
    }
}
