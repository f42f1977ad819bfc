/*
 * Growable list of integer vertices held in the parallel arrays xs and ys, where pointCount tells
 * how many entries are live. addPoint appends to both arrays and, once getBounds has built
 * cachedBounds, widens that cache in place instead of clearing it. getBounds hands out a copy of
 * the cache, and PointIterator walks the live points in order, optionally through an
 * AffineTransform.
 */
package app.graphics;

import geom.AffineTransform;
import geom.PathIterator;
import geom.Rect3;
import java.io.Serializable;
import java.util.Arrays;

/**
 * Integer point list whose bounds are cached and widened as points are added, never
 * shrunk.
 */
public final class Polygon implements Shape, Serializable {
    public Rectangle cachedBounds;
    public int pointCount;
    public int[] xs = new int[4];
    public int[] ys = new int[4];

    @Override
    public final Rectangle getBounds() {
        // An empty polygon reports an all-zero Rectangle and leaves the cache unset.
        if (pointCount == 0) {
            return new Rectangle();
        }
        // Scans only the first pointCount entries; for the points (1,5) and (4,2) this gives
        // Rectangle(1,2,3,3).
        if (cachedBounds == null) {
            int[] xValues = xs;
            int[] yValues = ys;
            int maxX = Integer.MIN_VALUE;
            int maxY = Integer.MIN_VALUE;
            int minX = Integer.MAX_VALUE;
            int minY = Integer.MAX_VALUE;
            for (int i = 0; i < pointCount; i++) {
                minX = Math.min(minX, xValues[i]);
                maxX = Math.max(maxX, xValues[i]);
                minY = Math.min(minY, yValues[i]);
                maxY = Math.max(maxY, yValues[i]);
            }
            cachedBounds = new Rectangle(minX, minY, maxX - minX, maxY - minY);
        }
        return cachedBounds.getBounds();
    }

    @Override
    public final PathIterator getPathIterator(AffineTransform tx) {
        return new PointIterator(tx);
    }

    public final void addPoint(int x, int y) {
        if (pointCount >= xs.length || pointCount >= ys.length) {
            // Doubles the count with a floor of 4, so a full array of 4 grows to 8; a doubled size
            // that is not a power of two is rounded down by highestOneBit.
            int newSize = pointCount * 2;
            if (newSize < 4) {
                newSize = 4;
            } else if ((newSize & (newSize - 1)) != 0) {
                newSize = Integer.highestOneBit(newSize);
            }
            xs = Arrays.copyOf(xs, newSize);
            ys = Arrays.copyOf(ys, newSize);
        }
        xs[pointCount] = x;
        ys[pointCount] = y;
        pointCount++;
        // widen the cached bounds so they include the new point
        if (cachedBounds != null) {
            // Moving left keeps the right edge: with x=1, width=3 and a new x of -2, width becomes
            // 1-(-2)+3=6 and x becomes -2.
            if (x < cachedBounds.x) {
                cachedBounds.width = cachedBounds.x - x + cachedBounds.width;
                cachedBounds.x = x;
            } else {
                // Otherwise the right edge moves out only if the new x minus the left edge exceeds
                // the old width.
                cachedBounds.width = Math.max(cachedBounds.width, x - cachedBounds.x);
            }
            if (y < cachedBounds.y) {
                cachedBounds.height = cachedBounds.y - y + cachedBounds.height;
                cachedBounds.y = y;
                // The vertical case mirrors the horizontal one; returning here skips the max
                // check, which could not change the height because y is now the top edge.
                return;
            }
            cachedBounds.height = Math.max(cachedBounds.height, y - cachedBounds.y);
        }
    }

    @Override
    public final Rect3 getBounds2D() {
        // Gives the same fresh copy as getBounds, since Rectangle is a Rect3.
        return getBounds();
    }

    public final class PointIterator implements PathIterator {
        public AffineTransform transform;
        public Polygon path = Polygon.this;
        public int index;

        /**
         * For an empty polygon the index starts past pointCount, so isDone is already true and no
         * segment is produced.
         */
        public PointIterator(AffineTransform tx) {
            transform = tx;
            if (Polygon.this.pointCount == 0) {
                index = 1;
            }
        }

        @Override
        public final int currentSegment(double[] coords) {
            // After the last vertex one more step yields code 4 with coords untouched; with three
            // points the codes run 0, 1, 1, 4 before isDone turns true.
            if (index >= path.pointCount) {
                return 4;
            }
            coords[0] = path.xs[index];
            coords[1] = path.ys[index];
            // A null transform leaves the raw integer coordinates; otherwise the single point is
            // mapped in place.
            if (transform != null) {
                transform.transform(coords, coords, 1);
            }
            return index != 0 ? 1 : 0;
        }

        @Override
        public final int currentSegment(float[] coords) {
            if (index >= path.pointCount) {
                return 4;
            }
            coords[0] = (float) path.xs[index];
            coords[1] = (float) path.ys[index];
            if (transform != null) {
                transform.transformFloats(coords, 0, coords, 1);
            }
            return index != 0 ? 1 : 0;
        }

        @Override
        public final int getWindingRule() {
            return 0;
        }

        @Override
        public final boolean isDone() {
            // Strictly greater, so the extra step at index pointCount is still visited.
            return index > path.pointCount;
        }

        @Override
        public final void next() {
            index++;
        }
    }
}
