package app.util;

import app.brush.PathBuilder;
import app.draw.ChartDrawUtils;
import app.geometry.FloatPoint;
import app.render.Line;
import app.render.ShapeOptions;
import java.util.ArrayList;
import pdf.Paint2;

/**
 * The pen of a pie label's leader line (DiagramNode model; app.drawing.LeaderLines.clipLabelPath is
 * the Page-model twin).
 */
public final class ChartUtil {

    /**
     * Adds to out the pen of format for the leader line through points: a gradient line gets its
     * gradient built over them, any other the plain pen.
     */
    public static void buildLineBrushes(ArrayList points, Line format, ArrayList out) {
        // The plain pen is used when the line is disabled, is not type 3, or has no fill data.
        // Only the remaining case builds a gradient.
        if (!format.isEnabled() || format.lineType != 3 || format.fillData == null) {
            out.add(ChartDrawUtils.createPaint(format));
            return;
        }
        PathBuilder path = new PathBuilder();
        // toArray throws ArrayStoreException if the list holds anything but FloatPoint.
        path.addPolyline((FloatPoint[]) points.toArray(new FloatPoint[0]));
        // getCanvas() must return a ShapeOptions, or the cast throws ClassCastException.
        out.add(new Paint2(format.fillData.buildPaint(path, 1.0F), (float) ((ShapeOptions) format.getCanvas()).unit));
    }
}
