package app.axis;

import app.geometry.FloatPoint;
import app.geometry.IntRect;
import app.render.ChartAxis2;
import app.render.ChartItem;
import app.render.DiagramNode;
import app.render.ItemGroup;
import app.render.ViewLayout;

/**
 * Axis set-up steps of the 3-D chart layout (ChartUtils).
 */
public final class AxisSetup {

    /**
     * Whether the chart has a series (depth) axis, the footer port: only the true 3-D types 3,
     * 17, 27, 34, 43 and 56 have one (the same set DiagramNode's constructor tests for the footer
     * port's title).
     */
    public static boolean showsFooterAxis(DiagramNode node) {
        int type = node.getType();
        // Every other type is flat and gets no depth axis. Keep this set in step with
        // DiagramNode's footer-port test.
        return type == 3 || type == 17 || type == 27 || type == 34 || type == 43 || type == 56;
    }

    /**
     * Sets up an axis pair for the group of series it carries, led by first: the value axis
     * shows percentages (gridShown, the flag its tick labels read for "0%") exactly when the
     * group is a 100% stacked type (ChartItem.isLineType, as chart.AxisLayout's labels test).
     */
    public static void initAxes(ChartAxis2 categoryAxis, ChartAxis2 valueAxis, ItemGroup items, ChartItem first) {
        // A null first series leaves the value axis without percentages.
        valueAxis.gridShown = first != null && first.isLineType();
    }

    /**
     * Fits the 3-D plot into rect and stores it in the node's ViewLayout as the painters read it:
     * centerOffset the left of the front face, height its width, width its bottom, thickness its
     * height, depth the floor depth. The depth is zoomLevel percent of the front width; the floor
     * seen at the rotation and elevation (plot.ByteOps.corners) takes its sideways and upward
     * share of rect, the front face the rest, centred.
     */
    public static void applyPlotArea(DiagramNode node, IntRect rect, boolean horizontal) {
        ViewLayout style = node.style;
        // zoomLevel is a percentage: 50 gives a floor depth half the front width.
        float ratio = node.zoomLevel / 100.0F;
        // Corners of the plot at front width 1 and depth ratio, so the spans below are per unit of
        // front width.
        FloatPoint[] unit = plot.ByteOps.corners(node.rotation, node.lineWidth, 0.0F, 0.0F, 1.0F, ratio);
        float minX = unit[0].xCoord;
        float maxX = minX;
        float minY = unit[0].yCoord;
        float maxY = minY;
        for (int i = 1; i < unit.length; i++) {
            minX = Math.min(minX, unit[i].xCoord);
            maxX = Math.max(maxX, unit[i].xCoord);
            minY = Math.min(minY, unit[i].yCoord);
            maxY = Math.max(maxY, unit[i].yCoord);
        }
        float spanX = maxX - minX;
        float spanY = maxY - minY;
        // A zero span falls back to the full rect width. Example: rect width 300 and spanX 1.5
        // give a front of 200.
        float front = spanX > 0.0F ? rect.width / spanX : rect.width;
        style.height = front;
        style.depth = front * ratio;
        // Clamped at 0, so a floor taller than rect never gives a negative face height.
        style.thickness = Math.max(0.0F, rect.height - front * spanY);
        style.centerOffset = rect.left + (rect.width - front) / 2.0F;
        // The bottom edge of rect, stored in width as the painters read it.
        style.width = rect.top + rect.height;
    }
}
