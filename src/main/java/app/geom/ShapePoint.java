package app.geom;

import app.geometry.IntPoint;

/**
 * A point of int coordinates (IntPoint under the name the shape tables use).
 */
public final class ShapePoint extends IntPoint {

    public ShapePoint(int x, int y) {
        super(x, y);
    }
}
