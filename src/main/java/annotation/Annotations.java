package annotation;

import app.chart3.DateUtils;
import app.geometry.Bounds;
import app.geometry.Fill;
import app.geometry.FloatPoint;
import app.geometry.IntRect;
import app.paint.BorderPainter;
import app.render.AbstractCanvas;
import app.render.CellModel;
import app.render.ChartAxis2;
import app.render.ChartItem;
import java.util.ArrayList;

/** The bubble painter of the 2-D plot (app.chart3.AxisLayout's drawing pass). */
public final class Annotations {

    private Annotations() {
    }

    /**
     * Bubbles: each cell is a circle at (startX, value) on the two value scales, its area in
     * proportion to the cell's size (height); the largest bubble is an eighth of the plot across.
     * Returns the data-label anchors {item index, cell index, centre, x axis, radius}: the label
     * sits the radius above the centre.
     */
    public static ArrayList collect(AbstractCanvas canvas, ChartItem item, IntRect frame, int level) {
        ArrayList anchors = new ArrayList();
        // With one line the left and right ports are used; otherwise the side and header ports.
        ChartAxis2 xAxis = item.getLineCount() == 1 ? item.context.leftPort : item.context.sidePort;
        ChartAxis2 yAxis = item.getLineCount() == 1 ? item.context.rightPort : item.context.headerPort;
        double largest = 0.0;
        // First pass: the largest absolute size sets the scale for every radius.
        for (int i = 0; i < item.seriesList.size(); i++) {
            CellModel cell = item.seriesList.get(i);
            if (cell != null && !cell.locked) {
                largest = Math.max(largest, Math.abs(cell.height));
            }
        }
        // Radius of the largest bubble, so its diameter is an eighth of the shorter side.
        float maxRadius = Math.min(frame.width, frame.height) / 16.0F;
        for (int i = 0; i < item.seriesList.size(); i++) {
            CellModel cell = item.seriesList.get(i);
            if (cell == null || cell.locked) {
                continue;
            }
            float x = DateUtils.valuePos(xAxis, cell.startX, frame.left, frame.width, true);
            float y = DateUtils.valuePos(yAxis, cell.width, frame.top, frame.height, false);
            // The square root keeps area in proportion: a quarter of the largest size gives half
            // the radius. A zero largest avoids dividing by zero.
            float r = largest == 0.0 ? 0.0F : (float) (Math.sqrt(Math.abs(cell.height) / largest) * maxRadius);
            Bounds box = new Bounds(x - r, y - r, 2.0F * r, 2.0F * r);
            Fill fill = BorderPainter.createFill(item.trendLines, box, false);
            try {
                canvas.fillEllipse(fill, box.x, box.y, box.width, box.height);
            } finally {
                // Released even when drawing throws.
                fill.release();
            }
            cell.bounds = box;
            // i also counts skipped cells, so indices can have gaps; the radius is truncated to an
            // int.
            anchors.add(new Object[]{item.getIndex(), i, new FloatPoint(x, y), xAxis, (int) r});
        }
        return anchors;
    }
}
