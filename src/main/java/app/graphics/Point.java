/*
 * Mutable integer point that plugs into the Point2D hierarchy, with public x and y fields, a text
 * form built through SerializerHelper, and equality by coordinates against other Point objects.
 */
package app.graphics;

import geom.Point2D;
import java.io.Serializable;
import app.render.SerializerHelper;

public final class Point extends Point2D implements Serializable {
    public int x;
    public int y;

    @Override
    public final String toString() {
        return SerializerHelper.appendPair(new StringBuilder().append(Point.class.getName()).append("[x=").append(x).append(",y="), y, "]");
    }

    public Point() {
        this(0, 0);
    }

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof Point) {
            Point pt = (Point) obj;
            if (x == pt.x && y == pt.y) {
                return true;
            }
            return false;
        }
        // Anything that is not a Point, including null, is left to Point2D's rule.
        return super.equals(obj);
    }

}
