package geom;

import app.geometry.IntPoint;

/**
 * A point of int coordinates (IntPoint under the name the shape tables use).
 */
public final class Point extends IntPoint {

    public Point(int x, int y) {
        super(x, y);
    }
}
