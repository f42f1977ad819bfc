package app.shapes;

import geom.AffineTransform;
import geom.PathIterator;

/**
 * A shape whose outline can be walked segment by segment.
 */
public interface ShapeBounds {
    /**
     * at may be null; SegmentList then returns the coordinates untransformed.
     */
    PathIterator getPathIterator(AffineTransform at);
}
