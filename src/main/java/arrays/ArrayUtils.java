package arrays;

import app.chart3.DateUtils;
import app.draw.ChartDrawUtils;
import app.geometry.Bounds;
import app.geometry.FloatPoint;
import app.geometry.IntRect;
import app.render.AbstractCanvas;
import app.render.CellModel;
import app.render.ChartAxis2;
import app.render.ChartItem;
import app.render.GridLayoutUtils;
import java.util.ArrayList;

/** The scatter painter of the 2-D plot (app.chart3.AxisLayout's drawing pass, type code 60). */
public final class ArrayUtils {

    private ArrayUtils() {
    }

    /**
     * A scatter series: each cell is a point at (startX, value) on the two value scales; types 61
     * to 64 join the points (a smoothed item as a curve), and the types that have markers get
     * one at each point. Returns the data-label anchors {item index, cell index, point, x axis}.
     */
    public static ArrayList buildLabelShapes(AbstractCanvas canvas, ChartItem item, IntRect frame, float vertical, double minimum, int level) {
        ArrayList anchors = new ArrayList();
        ChartAxis2 xAxis = item.getLineCount() == 1 ? item.context.leftPort : item.context.sidePort;
        ChartAxis2 yAxis = item.getLineCount() == 1 ? item.context.rightPort : item.context.headerPort;
        ArrayList points = new ArrayList();
        for (int i = 0; i < item.seriesList.size(); i++) {
            CellModel cell = item.seriesList.get(i);
            if (cell == null || cell.locked) {
                continue;
            }
            FloatPoint point = new FloatPoint(DateUtils.valuePos(xAxis, cell.startX, frame.left, frame.width, true),
                    DateUtils.valuePos(yAxis, cell.width, frame.top, frame.height, false));
            points.add(point);
            cell.bounds = new Bounds(point.xCoord, point.yCoord, 0.0F, 0.0F);
            anchors.add(new Object[]{item.getIndex(), i, point, xAxis});
        }
        FloatPoint[] path = (FloatPoint[]) points.toArray(new FloatPoint[0]);
        if (item.chartType != 60 && path.length > 1) {
            if (item.smoothed) {
                canvas.strokeSpline(ChartDrawUtils.createPaint(item.barFormat), path, 0.5F);
            } else {
                canvas.strokePoints(ChartDrawUtils.createPaint(item.barFormat), path);
            }
        }
        if (GridLayoutUtils.hasMarker(item.chartType)) {
            for (int i = 0; i < path.length; i++) {
                GridLayoutUtils.drawShape(canvas, path[i].xCoord, path[i].yCoord, item.axisFormat, item.axisFormat.size, true);
            }
        }
        return anchors;
    }

    /** Half the width of an error bar's end cap, in pixels. */
    private static final float CAP = 3.0F;

    /**
     * The error bars of a series (SeriesLabels, filled in pixels by ChartUtils' painters through
     * addRange(point, up, down)): at each anchor a line from up pixels above the point to down
     * pixels below it in the bars' line format, with end caps while filled is set. Nothing when
     * the bars are hidden.
     */
    public static void applyFillStyle(AbstractCanvas canvas, app.render.SeriesLabels errorBars, int typeCode, IntRect frame) {
        if (errorBars == null || !errorBars.visible) {
            return;
        }
        for (Object o : errorBars.bars) {
            app.render.Placement2 bar = (app.render.Placement2) o;
            if (bar.anchor == null) {
                continue;
            }
            float x = bar.anchor.xCoord;
            float top = bar.anchor.yCoord - bar.offsetX;
            float bottom = bar.anchor.yCoord + bar.offsetY;
            ChartDrawUtils.drawStyledLine(canvas, x, top, x, bottom, errorBars.renderer);
            if (errorBars.filled) {
                ChartDrawUtils.drawStyledLine(canvas, x - CAP, top, x + CAP, top, errorBars.renderer);
                ChartDrawUtils.drawStyledLine(canvas, x - CAP, bottom, x + CAP, bottom, errorBars.renderer);
            }
        }
    }
}
