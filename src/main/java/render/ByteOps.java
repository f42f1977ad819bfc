package render;

import app.chart.ChartUtils;
import app.chart3.DateUtils;
import app.draw.ChartDrawUtils;
import app.geometry.Bounds;
import app.geometry.EmptyShader;
import app.geometry.Fill;
import app.geometry.FloatPoint;
import app.geometry.IntRect;
import app.geometry.IntSize;
import app.paint.BorderPainter;
import app.render.AbstractCanvas;
import app.render.CellModel;
import app.render.ChartAxis2;
import app.render.ChartItem;
import app.render.DiagramNode;
import app.render.GridLayoutUtils;
import app.render.ViewState2;
import annotation.Annotations;
import java.util.ArrayList;

/**
 * The series painters of the 2-D plot (app.chart3.AxisLayout's drawing pass), one per chart type:
 * columns (14 clustered, 15 stacked, 16 stacked to 100%), horizontal bars (6, 7, 8), lines
 * (37 to 39, with markers 40 to 42) and bubbles (12, 13). Each paints its series item at once
 * and returns the anchors of its data labels, {item index, cell index, point, category axis},
 * which the draw methods paint once every series is down, so labels stay on top.
 */
public final class ByteOps {

    private ByteOps() {
    }

    public static ArrayList collectLines(AbstractCanvas canvas, ChartItem item, IntRect frame, float vertical, double minimum, int level) {
        return bars(canvas, item, frame, minimum, level, 0, false);
    }

    public static ArrayList collectPoints(AbstractCanvas canvas, ChartItem item, IntRect frame, int level) {
        return bars(canvas, item, frame, 0.0, level, 1, false);
    }

    public static ArrayList collectSymbols(AbstractCanvas canvas, ChartItem item, IntRect frame, int level) {
        return bars(canvas, item, frame, 0.0, level, 2, false);
    }

    public static ArrayList collectSeriesLabels(AbstractCanvas canvas, DiagramNode node, ChartItem item, IntRect frame, float horizontal, double minimum, int level) {
        return bars(canvas, item, frame, minimum, level, 0, true);
    }

    public static ArrayList collectTrends(AbstractCanvas canvas, DiagramNode node, ChartItem item, IntRect frame, int level) {
        return bars(canvas, item, frame, 0.0, level, 1, true);
    }

    public static ArrayList collectDataLabels(AbstractCanvas canvas, DiagramNode node, ChartItem item, IntRect frame, int level) {
        return bars(canvas, item, frame, 0.0, level, 2, true);
    }

    public static ArrayList collectShapes(AbstractCanvas canvas, ChartItem item, IntRect frame, float vertical, double minimum, int level) {
        return lines(canvas, item, frame, level, 0);
    }

    public static ArrayList collectBars(AbstractCanvas canvas, ChartItem item, IntRect frame, float vertical, int level) {
        return lines(canvas, item, frame, level, 1);
    }

    public static ArrayList collectSlices(AbstractCanvas canvas, ChartItem item, IntRect frame, float vertical, int level) {
        return lines(canvas, item, frame, level, 2);
    }

    /** Bubbles (12, 13): as Annotations.collect. */
    public static ArrayList collectTexts(AbstractCanvas canvas, ChartItem item, IntRect frame, float vertical, double minimum, int level) {
        return Annotations.collect(canvas, item, frame, level);
    }

    /**
     * Paints the queued column labels; also the 3-D painters' labels (ChartUtils), whose anchors
     * {item index, cell index, point} name no axis: those belong to the primary category axis.
     */
    public static void flushPending(AbstractCanvas canvas, DiagramNode node, ArrayList anchors) {
        drawAll(canvas, node, anchors);
    }

    /** Paints the queued bar labels. */
    public static void drawMarkers(AbstractCanvas canvas, DiagramNode node, IntRect frame, ArrayList anchors) {
        drawAll(canvas, node, anchors);
    }

    /**
     * The data label of cell cellIndex of item itemIndex, its box the size of the value text,
     * centred offset pixels above point.
     */
    public static void drawItems(AbstractCanvas canvas, ChartAxis2 axis, int itemIndex, int cellIndex, FloatPoint point, int offset) {
        DiagramNode node = axis.sheet;
        ChartItem item = (ChartItem) node.children.items.get(itemIndex);
        CellModel cell = item.seriesList.get(cellIndex);
        if (cell == null) {
            return;
        }
        String text = ChartUtils.formatValue(node.graphicsContext, cell.width, cell.format, node.active);
        IntSize size = ChartDrawUtils.measureText(cell.borderStyle.chart.getClip(), canvas, text);
        ChartUtils.drawDataLabel(canvas, axis, node.children, itemIndex, cellIndex, new Bounds(point.xCoord - size.width / 2.0F,
                point.yCoord - offset - size.height / 2.0F, size.width, size.height));
    }

    /**
     * The data table under the plot (table.paintMode: its left, top and width): a header row of
     * category labels, then one row per series, its name left of the table and its values in the
     * category columns; horizontal, vertical and outline borders in the table's line format as its
     * flags ask. XY charts (special) have no categories, so no table.
     */
    public static void drawSelection(AbstractCanvas canvas, ViewState2 table, boolean special) {
        DiagramNode node = table.owner;
        ChartAxis2 axis = node.leftPort;
        int columns = axis.children.size();
        if (special || columns == 0) {
            return;
        }
        IntRect area = table.paintMode;
        app.geometry.SizedFont font = node.rootLayer.getClip();
        EmptyShader ink = new EmptyShader(table.fontInfo);
        int rowHeight = table.getLineHeight() + 2 * table.getMargin();
        float columnWidth = area.width / (float) columns;
        ArrayList items = node.children.items;
        int rows = items.size() + 1;
        for (int c = 0; c < columns; c++) {
            String label = axis.children.get(c) instanceof Number
                    ? DateUtils.formatLabel(axis, ((Number) axis.children.get(c)).doubleValue()) : app.util.StringUtils.toStr(axis.children.get(c));
            cellText(canvas, label, font, ink, area.left + c * columnWidth, area.top, columnWidth, rowHeight);
        }
        for (int r = 0; r < items.size(); r++) {
            ChartItem item = (ChartItem) items.get(r);
            int top = area.top + (r + 1) * rowHeight;
            String name = item.getName();
            IntSize nameSize = ChartDrawUtils.measureText(font, canvas, name);
            canvas.drawTextAtXY(name, font, ink, area.left - table.getPadding() - nameSize.width, top + (rowHeight - nameSize.height) / 2.0F);
            for (int c = 0; c < columns && c < item.seriesList.size(); c++) {
                CellModel cell = item.seriesList.get(c);
                if (cell != null && !cell.locked) {
                    cellText(canvas, ChartUtils.formatValue(node.graphicsContext, cell.width, cell.format, node.active), font, ink,
                            area.left + c * columnWidth, top, columnWidth, rowHeight);
                }
            }
        }
        float bottom = area.top + rows * rowHeight;
        float right = area.left + area.width;
        if (table.textEnabled) {
            for (int r = 1; r < rows; r++) {
                ChartDrawUtils.drawStyledLine(canvas, area.left, area.top + r * rowHeight, right, area.top + r * rowHeight, table.sink);
            }
        }
        if (table.inputEnabled) {
            for (int c = 1; c < columns; c++) {
                ChartDrawUtils.drawStyledLine(canvas, area.left + c * columnWidth, area.top, area.left + c * columnWidth, bottom, table.sink);
            }
        }
        if (table.drawEnabled) {
            ChartDrawUtils.drawStyledLine(canvas, area.left, area.top, right, area.top, table.sink);
            ChartDrawUtils.drawStyledLine(canvas, area.left, bottom, right, bottom, table.sink);
            ChartDrawUtils.drawStyledLine(canvas, area.left, area.top, area.left, bottom, table.sink);
            ChartDrawUtils.drawStyledLine(canvas, right, area.top, right, bottom, table.sink);
        }
    }

    private static void cellText(AbstractCanvas canvas, String text, app.geometry.SizedFont font, EmptyShader ink, float left, float top, float width, float height) {
        IntSize size = ChartDrawUtils.measureText(font, canvas, text);
        canvas.drawTextAtXY(text, font, ink, left + (width - size.width) / 2.0F, top + (height - size.height) / 2.0F);
    }

    private static void drawAll(AbstractCanvas canvas, DiagramNode node, ArrayList anchors) {
        for (int i = 0; i < anchors.size(); i++) {
            Object[] anchor = (Object[]) anchors.get(i);
            ChartAxis2 axis = anchor.length > 3 ? (ChartAxis2) anchor[3] : node.leftPort;
            drawItems(canvas, axis, (Integer) anchor[0], (Integer) anchor[1], (FloatPoint) anchor[2], 0);
        }
    }

    static ChartAxis2 categoryAxis(ChartItem item) {
        return item.getLineCount() == 1 ? item.context.leftPort : item.context.sidePort;
    }

    static ChartAxis2 valueAxis(ChartItem item) {
        return item.getLineCount() == 1 ? item.context.rightPort : item.context.headerPort;
    }

    /** The items of the same type on the same axes, in plot order: the columns of one cluster or stack. */
    static ArrayList siblings(ChartItem item) {
        ArrayList result = new ArrayList();
        ArrayList items = item.context.children.items;
        for (int i = 0; i < items.size(); i++) {
            ChartItem other = (ChartItem) items.get(i);
            if (other.chartType == item.chartType && other.getLineCount() == item.getLineCount()) {
                result.add(other);
            }
        }
        return result;
    }

    /** The value of a cell that is drawn, NaN for a missing or locked one. */
    static double valueOf(ChartItem item, int i) {
        CellModel cell = i < item.seriesList.size() ? item.seriesList.get(i) : null;
        return cell != null && !cell.locked ? cell.width : Double.NaN;
    }

    /**
     * Where a stacked series starts and ends at category i: the sum of the series before it and
     * that sum plus its own value; stacking 2 turns both into percentages of the category total.
     */
    static double[] stackedRange(ChartItem item, ArrayList stack, int i, int stacking) {
        double start = 0.0;
        double total = 0.0;
        boolean before = true;
        for (int s = 0; s < stack.size(); s++) {
            ChartItem other = (ChartItem) stack.get(s);
            double v = valueOf(other, i);
            if (Double.isNaN(v)) {
                v = 0.0;
            }
            if (other == item) {
                before = false;
            } else if (before) {
                start += v;
            }
            total += Math.abs(v);
        }
        double end = start + valueOf(item, i);
        if (stacking == 2 && total != 0.0) {
            start = start * 100.0 / total;
            end = end * 100.0 / total;
        }
        return new double[]{start, end};
    }

    /**
     * Columns (or, horizontal, bars) of one series: level category slots, each holding the
     * series' cluster (stacking 0: side by side, from the base value) or stack (1 and 2:
     * one on top of the other), narrowed by the gap width as a percentage of a column.
     */
    static ArrayList bars(AbstractCanvas canvas, ChartItem item, IntRect frame, double baseValue, int level, int stacking, boolean horizontal) {
        ArrayList anchors = new ArrayList();
        if (level <= 0) {
            return anchors;
        }
        ChartAxis2 categoryAxis = categoryAxis(item);
        ChartAxis2 valueAxis = valueAxis(item);
        ArrayList stack = siblings(item);
        int count = stacking == 0 ? stack.size() : 1;
        int position = stacking == 0 ? stack.indexOf(item) : 0;
        float along = horizontal ? frame.height : frame.width;
        float valueStart = horizontal ? frame.left : frame.top;
        float valueExtent = horizontal ? frame.width : frame.height;
        float slot = along / level;
        float width = slot / (count + item.gapWidth / 100.0F);
        for (int i = 0; i < level; i++) {
            double value = valueOf(item, i);
            if (Double.isNaN(value)) {
                continue;
            }
            float from;
            float to;
            if (stacking == 0) {
                from = DateUtils.valuePos(valueAxis, baseValue, valueStart, valueExtent, horizontal);
                to = DateUtils.valuePos(valueAxis, value, valueStart, valueExtent, horizontal);
            } else {
                double[] range = stackedRange(item, stack, i, stacking);
                from = DateUtils.valuePos(valueAxis, range[0], valueStart, valueExtent, horizontal);
                to = DateUtils.valuePos(valueAxis, range[1], valueStart, valueExtent, horizontal);
            }
            // Categories run left to right, or bottom to top for bars; a crossed axis reverses them.
            int place = categoryAxis.crossed != horizontal ? level - 1 - i : i;
            float edge = (horizontal ? frame.top : frame.left) + place * slot + (slot - width * count) / 2.0F + position * width;
            float low = Math.min(from, to);
            float length = Math.abs(to - from);
            Bounds box = horizontal ? new Bounds(low, edge, length, width) : new Bounds(edge, low, width, length);
            Fill fill = BorderPainter.createFill(item.trendLines, box, false);
            try {
                canvas.fillRect(fill, box);
            } finally {
                fill.release();
            }
            ChartDrawUtils.fillShape(canvas, box, item.barFormat);
            item.seriesList.get(i).bounds = box;
            anchors.add(new Object[]{item.getIndex(), i, new FloatPoint(box.x + box.width / 2.0F, box.y + box.height / 2.0F), categoryAxis});
        }
        return anchors;
    }

    /**
     * A line series: one point in the middle of each of level category slots at the cell's value
     * (stacking 1 and 2 as for columns), joined in runs between missing cells, with the item's
     * markers where its type has them.
     */
    static ArrayList lines(AbstractCanvas canvas, ChartItem item, IntRect frame, int level, int stacking) {
        ArrayList anchors = new ArrayList();
        if (level <= 0) {
            return anchors;
        }
        ChartAxis2 categoryAxis = categoryAxis(item);
        ChartAxis2 valueAxis = valueAxis(item);
        ArrayList stack = siblings(item);
        float slot = frame.width / (float) level;
        ArrayList run = new ArrayList();
        for (int i = 0; i <= level; i++) {
            double value = i < level ? valueOf(item, i) : Double.NaN;
            if (Double.isNaN(value)) {
                strokeRun(canvas, item, run);
                run = new ArrayList();
                continue;
            }
            double shown = stacking == 0 ? value : stackedRange(item, stack, i, stacking)[1];
            int place = categoryAxis.crossed ? level - 1 - i : i;
            FloatPoint point = new FloatPoint(frame.left + (place + 0.5F) * slot, DateUtils.valuePos(valueAxis, shown, frame.top, frame.height, false));
            run.add(point);
            item.seriesList.get(i).bounds = new Bounds(point.xCoord, point.yCoord, 0.0F, 0.0F);
            anchors.add(new Object[]{item.getIndex(), i, point, categoryAxis});
        }
        if (GridLayoutUtils.hasMarker(item.chartType)) {
            for (int i = 0; i < anchors.size(); i++) {
                FloatPoint point = (FloatPoint) ((Object[]) anchors.get(i))[2];
                GridLayoutUtils.drawShape(canvas, point.xCoord, point.yCoord, item.axisFormat, item.axisFormat.size, true);
            }
        }
        return anchors;
    }

    private static void strokeRun(AbstractCanvas canvas, ChartItem item, ArrayList run) {
        if (run.size() > 1) {
            canvas.strokePoints(ChartDrawUtils.createPaint(item.barFormat), (FloatPoint[]) run.toArray(new FloatPoint[0]));
        }
    }

    /**
     * Strokes a series line through points with paint, clipped to the plot area as
     * ChartUtils.drawPolyline clips: a null entry (a hidden or empty point) breaks the line.
     * indices holds the point index of each entry; each drawn point's cell gets its zero-size
     * bounds there, once (a closing entry repeats the previous index and places nothing). The
     * caller releases the paint.
     */
    public static void drawSeriesLines(AbstractCanvas canvas, ChartItem item, ArrayList points, ArrayList indices, pdf.Paint2 paint, IntRect bounds) {
        canvas.save();
        canvas.setClipRect(new IntRect(bounds.left, bounds.top + 1, bounds.width + 2, bounds.height));
        try {
            ArrayList run = new ArrayList();
            int placed = -1;
            for (int i = 0; i <= points.size(); i++) {
                FloatPoint point = i < points.size() ? (FloatPoint) points.get(i) : null;
                int index = i < points.size() ? (Integer) indices.get(i) : -1;
                if (point == null) {
                    placed = index;
                    if (run.size() > 1) {
                        canvas.strokePoints(paint, (FloatPoint[]) run.toArray(new FloatPoint[0]));
                    }
                    run = new ArrayList();
                    continue;
                }
                run.add(point);
                if (index != placed) {
                    placed = index;
                    CellModel cell = item.seriesList.getSlice(index);
                    if (cell != null) {
                        cell.bounds = new Bounds(point.xCoord, point.yCoord, 0.0F, 0.0F);
                    }
                }
            }
        } finally {
            canvas.restore();
        }
    }
}
