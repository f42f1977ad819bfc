package app.grid;

import app.draw.ChartDrawUtils;
import app.geometry.FloatPoint;
import app.render.AbstractCanvas;
import app.render.ChartAxis2;
import app.render.DiagramNode;
import app.render.ViewLayout;

/**
 * The gridlines of the 3-D plot (ChartUtils.applyLayout draws them before the series): the value
 * axis' major gridlines across the back wall and along the side wall, the category axis' along
 * the floor and up the back wall, each in its axis' major line format. The plot is the node's
 * ViewLayout seen through plot.ByteOps.project.
 */
public final class GridPainter {

    private GridPainter() {
    }

    /** horizontal: the bar types, whose value axis runs across the plot and categories up it. */
    public static void drawGrid(AbstractCanvas canvas, DiagramNode node, boolean horizontal) {
        ViewLayout style = node.style;
        // Depth is centred on zero: the near face is at -depth/2 and the back wall at +depth/2.
        float near = -style.depth / 2.0F;
        float far = style.depth / 2.0F;
        // The plot runs across by style.height and up by style.thickness, from left to right and
        // from bottom (style.width) to top.
        float left = style.centerOffset;
        float right = style.centerOffset + style.height;
        float bottom = style.width;
        float top = style.width - style.thickness;
        ChartAxis2 valueAxis = node.rightPort;
        // Value gridlines are placed between crossAt and maxValue. On a log axis both ends and the
        // ticks are taken as log10, so decades are spaced evenly.
        double low = scaled(valueAxis, valueAxis.crossAt);
        double span = scaled(valueAxis, valueAxis.maxValue) - low;
        // A zero span would divide by zero, so no value gridlines are drawn.
        if (valueAxis.majorLine != null && valueAxis.majorLine.isEnabled() && span != 0.0) {
            for (int i = 0; i < valueAxis.children.size(); i++) {
                Object tick = valueAxis.children.get(i);
                // Only Number children are ticks; anything else is skipped.
                if (!(tick instanceof Number)) {
                    continue;
                }
                // The tick's fraction of the span. Example: crossAt 0, max 100, tick 25 gives
                // 0.25. On a log axis, crossAt 1, max 100, tick 10 gives 0.5.
                double share = (scaled(valueAxis, ((Number) tick).doubleValue()) - low) / span;
                if (horizontal) {
                    float x = left + (float) share * style.height;
                    // Horizontal: a line up the back wall at x, then one along the floor from near
                    // to far.
                    line(canvas, node, x, bottom, far, x, top, far, valueAxis);
                    line(canvas, node, x, bottom, near, x, bottom, far, valueAxis);
                } else {
                    float y = bottom - (float) share * style.thickness;
                    // Vertical: a line across the back wall at y, then one along the left side
                    // wall from near to far.
                    line(canvas, node, left, y, far, right, y, far, valueAxis);
                    line(canvas, node, left, y, near, left, y, far, valueAxis);
                }
            }
        }
        ChartAxis2 categoryAxis = node.leftPort;
        int count = categoryAxis.children.size();
        if (categoryAxis.majorLine != null && categoryAxis.majorLine.isEnabled() && count > 0) {
            // i runs to count inclusive, so there are count + 1 lines, at both ends and between
            // categories; 4 categories give 5 lines.
            for (int i = 0; i <= count; i++) {
                if (horizontal) {
                    float y = bottom - i * style.thickness / count;
                    line(canvas, node, left, y, far, right, y, far, categoryAxis);
                } else {
                    float x = left + i * style.height / count;
                    line(canvas, node, x, bottom, near, x, bottom, far, categoryAxis);
                    line(canvas, node, x, bottom, far, x, top, far, categoryAxis);
                }
            }
        }
    }

    private static void line(AbstractCanvas canvas, DiagramNode node, float x1, float y1, float z1, float x2, float y2, float z2,
            ChartAxis2 axis) {
        float cx = node.style.centerY();
        // Both 3-D ends are projected through the node's rotation; the segment is drawn between
        // the two projected points.
        FloatPoint a = plot.ByteOps.project(node.rotation, node.lineWidth, cx, x1, y1, z1);
        FloatPoint b = plot.ByteOps.project(node.rotation, node.lineWidth, cx, x2, y2, z2);
        ChartDrawUtils.drawStyledLine(canvas, a.xCoord, a.yCoord, b.xCoord, b.yCoord, axis.majorLine);
    }

    private static double scaled(ChartAxis2 axis, double value) {
        return axis.logScale ? Math.log10(value) : value;
    }
}
