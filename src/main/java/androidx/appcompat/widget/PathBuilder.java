// The polygon helper: it builds the engine's path type.
package androidx.appcompat.widget;

import app.geometry.FloatPoint;

import java.util.ArrayList;

public final class PathBuilder {
    private PathBuilder() {
    }

    /** A closed polygon through the points in order; null entries are left out (none: an empty path). */
    public static app.brush.PathBuilder fromPoints(FloatPoint[] points) {
        ArrayList<FloatPoint> corners = new ArrayList<>();
        // A null array throws here; skipping null entries keeps the others' order.
        for (FloatPoint point : points) {
            if (point != null) {
                corners.add(point);
            }
        }
        app.brush.PathBuilder path = new app.brush.PathBuilder();
        // addPolygon is only called with at least one point.
        if (corners.size() > 0) {
            path.addPolygon(corners.toArray(new FloatPoint[0]));
        }
        return path;
    }
}
