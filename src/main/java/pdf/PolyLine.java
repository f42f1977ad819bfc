/*
 * Holds an open list of points and passes itself to a PathVisitor.
 */
package pdf;

import app.chart3.AxisLayout;
import app.geometry.FloatPoint;

import java.util.ArrayList;

public final class PolyLine extends Drawable {
    public final ArrayList<FloatPoint> points;

    public PolyLine() {
        this.points = new ArrayList();
    }

    public PolyLine(float[] arr) {
        this.points = new ArrayList();
        // Reads interleaved x, y pairs; an odd trailing value is dropped, so 5 numbers give 2
        // points.
        int n = arr.length / 2;
        for (int i = 0; i < n; i++) {
            AxisLayout.addAndGetIndex(new FloatPoint(arr[2 * i], arr[2 * i + 1]), this.points);
        }
    }

    @Override
    public final void accept(PathVisitor visitor) {
        visitor.visitPolyLine(this);
    }
}
