package app.graphics;

import geom.AffineTransform;
import geom.PathIterator;
import geom.Rect3;

/**
 * Minimal shape contract used by Polygon and the graphics classes.
 */
public interface Shape {
    PathIterator getPathIterator(AffineTransform at);

    Rect3 getBounds2D();

    Rectangle getBounds();
}
