// Helpers of shape geometry, record sizes and null checks.
package androidx.appcompat.widget;

import app.brush.PathBuilder;
import app.convert.ConversionUtils;
import app.geometry.FloatPoint;
import app.render.Widget;
import java.util.List;

public class e_2 {
    /** The coordinate moved in by the element's line width times the factor. */
    public static float g(Widget block, float factor, float coordinate) {
        return block.getLineStyle().scale * factor + coordinate;
    }

    /** The adjustment value at the index over the divisor (100000 for ratios, 60000 for angles). */
    public static float h(List values, int index, float divisor) {
        return ConversionUtils.toFloat(values.get(index)) / divisor;
    }

    public static int i(int a, int b, int c, int d) {
        return a + b + c + d;
    }

    /** A closed polygon through the points. */
    public static PathBuilder polygonPath(FloatPoint[] points) {
        PathBuilder path = new PathBuilder();
        path.addPolygon(points);
        return path;
    }

    /** Fails when the value is null. */
    public static void checkNotNull(Object value) {
        value.getClass();
    }
}
