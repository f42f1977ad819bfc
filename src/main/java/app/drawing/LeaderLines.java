package app.drawing;

import app.brush.PathBuilder;
import app.geometry.FloatPoint;
import app.render.ChartLineFormat;
import java.util.ArrayList;
import pdf.Paint2;

/**
 * The pen of a pie label's leader line (Page model; app.util.ChartUtil.buildLineBrushes is the
 * DiagramNode-model twin).
 */
public final class LeaderLines {

    /** Adds to out the pen of format for the leader line through points (a gradient line is built over them). */
    public static void clipLabelPath(ArrayList<FloatPoint> points, ChartLineFormat format, ArrayList<Paint2> out) {
        PathBuilder path = new PathBuilder();
        // The points are joined in list order into one polyline path.
        path.addPolyline(points.toArray(new FloatPoint[0]));
        // Appends the pen; pens already in out are kept.
        out.add(format.createPainter(path));
    }
}
