package plot;

import app.brush.AffineMatrix;
import app.brush.PathBuilder;
import app.chart.ChartUtils;
import app.draw.ChartDrawUtils;
import app.geometry.Fill;
import app.geometry.FloatPoint;
import app.paint.BorderPainter;
import app.render.AbstractCanvas;
import app.render.CellModel;
import app.render.ChartAxis2;
import app.render.ChartItem;
import app.render.DiagramNode;
import pdf.Paint2;
import java.util.ArrayList;

/**
 * Screen points of the 3-D plot. The floor is a rectangle seen at the chart's rotation and
 * elevation, laid out as ChartUtils.getRotatedRectPoints lays out the whole plot: corners 0 and 1
 * are the front edge (left, right), 3 and 2 the back edge, and sectors 1, 2, 5 and 6 turn the
 * rectangle a quarter so its width runs into the depth.
 */
public final class ByteOps {

    /**
     * The four corners of a width x depth rectangle centred on (centerX, centerY). The rotation
     * is folded into 0..44 within its quarter turn; the depth shifts by its sine sideways and by
     * the sine of the elevation upwards.
     */
    public static FloatPoint[] corners(int rotation, int elevation, float centerX, float centerY, float w, float d) {
        // Java's % keeps the sign, so only a non-negative rotation gives fold 0..44 and seg 0..7.
        // Folding mirrors past 45, so rotations 60 and 30 both give fold 30.
        int fold = rotation % 360 % 90;
        if (fold >= 45) {
            fold = 90 - fold;
        }
        int seg = rotation % 360 / 45;
        float width;
        float height;
        // Sectors 1, 2, 5 and 6 swap the sizes: rotation 60 (seg 1) lays d across and w into the
        // depth.
        if (seg != 0 && seg != 3 && seg != 4 && seg != 7 && seg != 8) {
            width = d;
            height = w;
        } else {
            width = w;
            height = d;
        }
        // Fold 30, elevation 30 and a depth of 20 give deltaX 10 and deltaY 10.
        float deltaX = (float) Math.sin(fold * Math.PI / 180.0) * height;
        float deltaY = height * (float) Math.sin(elevation * Math.PI / 180.0);
        FloatPoint[] c = new FloatPoint[4];
        for (int i = 0; i < 4; i++) {
            c[i] = new FloatPoint();
        }
        // The outline spans width + deltaX, centred on centerX: w 100, deltaX 10 and centerX 200
        // give left 145 and right 255.
        float left = centerX - (width + deltaX) / 2.0F;
        float right = (width + deltaX) / 2.0F + centerX;
        switch (seg) {
            case 0:
            case 8:
                c[0].xCoord = left;
                c[1].xCoord = left + width;
                c[2].xCoord = left + width + deltaX;
                c[3].xCoord = left + deltaX;
                // Screen y grows downwards, so the front edge sits deltaY/2 below centerY and the
                // back edge sits above it.
                c[0].yCoord = c[1].yCoord = deltaY / 2.0F + centerY;
                c[2].yCoord = c[3].yCoord = c[0].yCoord - deltaY;
                break;
            case 1:
                c[0].xCoord = left;
                c[1].xCoord = left + deltaX;
                c[2].xCoord = left + deltaX + width;
                c[3].xCoord = left + width;
                c[0].yCoord = c[3].yCoord = centerY - deltaY / 2.0F;
                c[1].yCoord = c[2].yCoord = c[0].yCoord + deltaY;
                break;
            case 2:
                c[1].xCoord = left;
                c[0].xCoord = left + deltaX;
                c[2].xCoord = left + width;
                c[3].xCoord = left + deltaX + width;
                c[0].yCoord = c[3].yCoord = centerY - deltaY / 2.0F;
                c[1].yCoord = c[2].yCoord = c[0].yCoord + deltaY;
                break;
            case 3:
                c[1].xCoord = left;
                c[0].xCoord = left + width;
                c[2].xCoord = left + deltaX;
                c[3].xCoord = left + deltaX + width;
                c[0].yCoord = c[1].yCoord = centerY - deltaY / 2.0F;
                c[2].yCoord = c[3].yCoord = c[0].yCoord + deltaY;
                break;
            case 4:
                // Sectors 4 to 7 mirror 0 to 3, measured from the right edge.
                c[0].xCoord = right;
                c[1].xCoord = right - width;
                c[2].xCoord = right - width - deltaX;
                c[3].xCoord = right - deltaX;
                c[0].yCoord = c[1].yCoord = centerY - deltaY / 2.0F;
                c[2].yCoord = c[3].yCoord = c[0].yCoord + deltaY;
                break;
            case 5:
                c[0].xCoord = right;
                c[1].xCoord = right - deltaX;
                c[2].xCoord = right - deltaX - width;
                c[3].xCoord = right - width;
                c[0].yCoord = c[3].yCoord = deltaY / 2.0F + centerY;
                c[1].yCoord = c[2].yCoord = c[0].yCoord - deltaY;
                break;
            case 6:
                c[1].xCoord = right;
                c[0].xCoord = right - deltaX;
                c[2].xCoord = right - width;
                c[3].xCoord = right - deltaX - width;
                c[0].yCoord = c[3].yCoord = deltaY / 2.0F + centerY;
                c[1].yCoord = c[2].yCoord = c[0].yCoord - deltaY;
                break;
            case 7:
                c[1].xCoord = right;
                c[0].xCoord = right - width;
                c[2].xCoord = right - deltaX;
                c[3].xCoord = right - deltaX - width;
                c[0].yCoord = c[1].yCoord = deltaY / 2.0F + centerY;
                c[2].yCoord = c[3].yCoord = c[0].yCoord - deltaY;
                break;
            // A negative rotation matches no sector and leaves every corner at the origin, as
            // getRotatedRectPoints does.
            default:
                break;
        }
        return c;
    }

    /**
     * The screen point of plot position x, screen height y and depth z (0 is the middle of the
     * depth, positive towards the back): the unit floor's edges give the steps along x and z.
     */
    public static FloatPoint project(int rotation, int elevation, float centerX, float x, float y, float z) {
        // Only differences of the unit floor's corners count: c[1]-c[0] is one step along x and
        // c[3]-c[0] one step back in depth. At rotation 0 and elevation 30 these are (1, 0) and
        // (0, -0.5), so z 10 lifts a point 5 pixels.
        FloatPoint[] c = corners(rotation, elevation, centerX, y, 1.0F, 1.0F);
        float dx = x - centerX;
        return new FloatPoint(
                centerX + dx * (c[1].xCoord - c[0].xCoord) + z * (c[3].xCoord - c[0].xCoord),
                y + dx * (c[1].yCoord - c[0].yCoord) + z * (c[3].yCoord - c[0].yCoord));
    }

    /** Corner number corner of a width x depth floor centred on the plot at height y. */
    public static FloatPoint computeLabelPoint(DiagramNode node, float y, float width, float depth, int corner) {
        // corner must be 0..3. node.lineWidth goes in as the elevation and node.style.centerY() as
        // the centre x.
        return corners(node.rotation, node.lineWidth, node.style.centerY(), y, width, depth)[corner];
    }

    /**
     * The front and back points of series position (1-based) of count at plot position x and
     * height base + extent. The plot depth is split into one slot per series; the ribbon is
     * barWidth deep, centred in its slot.
     */
    public static FloatPoint[] computePoints(DiagramNode node, float base, float extent, float x, float barWidth, int position, int count) {
        // count must be above 0. Depth 90, count 3 and position 1 give slot 30 and middle -30, the
        // front slot.
        float slot = node.style.depth / count;
        float middle = (position - 0.5F) * slot - node.style.depth / 2.0F;
        float cx = node.style.centerY();
        return new FloatPoint[]{
                project(node.rotation, node.lineWidth, cx, x, base + extent, middle - barWidth / 2.0F),
                project(node.rotation, node.lineWidth, cx, x, base + extent, middle + barWidth / 2.0F)};
    }

    /**
     * A 3-D column: barWidth wide from plot x, from the base at screen y originY to originY +
     * height (negative is up), as deep as depth across the middle of the plot depth. Floor, top
     * and side go through ChartUtils.drawBorders; the front face follows in the cell's fill at
     * shade[0] brightness, outlined in its line. cell.bounds takes the front face.
     */
    public static void drawColumn(AbstractCanvas canvas, CellModel cell, DiagramNode node, float x, float barWidth, float depth,
            float originY, float height, double limit, double[] shade) {
        // z 0 centres the box on the plot depth, and shade needs at least one entry.
        box(canvas, cell, node, x, x + barWidth, originY, originY + height, 0.0F, depth, (float) shade[0]);
    }

    /**
     * A 3-D horizontal bar: barWidth high up from its bottom edge at screen y, from plot x originX
     * to originX + length, drawn as drawColumn draws a column.
     */
    public static void drawBar(AbstractCanvas canvas, CellModel cell, DiagramNode node, float y, float barWidth, float depth,
            float originX, float length, double limit) {
        // The box runs from y up to y - barWidth at full brightness.
        box(canvas, cell, node, originX, originX + length, y, y - barWidth, 0.0F, depth, 1.0F);
    }

    /** The label point of a column: the middle of its front face. */
    public static FloatPoint columnAnchor(DiagramNode node, float x, float barWidth, float originY, float height) {
        // The front face is taken at half the whole plot depth, which matches boxes drawn with
        // depth node.style.depth.
        return front(node, x + barWidth / 2.0F, originY + height / 2.0F, node.style.depth);
    }

    /** The label point of a bar: the middle of its front face. */
    public static FloatPoint barAnchor(DiagramNode node, float y, float barWidth, float depth, float originX, float length) {
        return front(node, originX + length / 2.0F, y - barWidth / 2.0F, depth);
    }

    /** The label point of a stacked bar from barStart: the middle of its front face. */
    public static FloatPoint floatingBarAnchor(DiagramNode node, float y, float barWidth, float depth, float barStart, float barLength) {
        return barAnchor(node, y, barWidth, depth, barStart, barLength);
    }

    /**
     * Queues a stacked bar {cell, y, barStart, barLength, end} of one category so the stack is
     * drawn from its low end to its high end (from the high end on a reversed axis): each box
     * then covers the hidden side of the one before it.
     */
    public static void queueBar(double start, Object[] entry, ArrayList pending, ChartAxis2 axis) {
        // entry[4] must be a Double. Entries with an equal end stay in arrival order, because the
        // scan stops only at a strictly later end.
        double end = (Double) entry[4];
        int at = 0;
        while (at < pending.size()) {
            double other = (Double) ((Object[]) pending.get(at))[4];
            // Ends 5, 2, 8 queue as 2, 5, 8, or as 8, 5, 2 on a reversed axis.
            if (axis.reversed ? other < end : other > end) {
                break;
            }
            at++;
        }
        pending.add(at, entry);
    }

    /**
     * 3-D lines (43): each series a ribbon in its own row along the depth, its cells' values
     * at the middle of count category slots over the base at screen y originY, the band between
     * two present neighbours filled in the later cell's fill and outlined in its line; the back
     * rows first.
     */
    public static void drawRangeSeries(AbstractCanvas canvas, DiagramNode node, float originY, double baseValue, int count) {
        ArrayList items = node.children.getItems();
        int rows = items.size();
        if (count <= 0 || rows == 0) {
            return;
        }
        ChartAxis2 valueAxis = node.rightPort;
        // A span of 0 would divide by zero, so every cell is skipped then.
        double span = scaled(valueAxis, valueAxis.maxValue) - scaled(valueAxis, valueAxis.crossAt);
        double base = scaled(valueAxis, baseValue);
        float slot = node.style.height / count;
        // Depth 90, 3 rows and scale 50 give 90 / 3 / 1.5 = 20 per row.
        float rowDepth = node.style.depth / rows / (node.scale / 100.0F + 1.0F);
        ArrayList anchors = new ArrayList();
        // Back rows come first so the front rows paint over them. r, not row, picks the depth
        // slot, so reversing changes only which series lands where.
        for (int r = rows - 1; r >= 0; r--) {
            int row = node.footerPort.reversed ? rows - 1 - r : r;
            ChartItem item = (ChartItem) items.get(row);
            FloatPoint[] previous = null;
            for (int i = 0; i < count; i++) {
                int cellIndex = node.leftPort.reversed ? count - 1 - i : i;
                CellModel cell = item.seriesList.get(cellIndex);
                // A skipped cell clears previous, so no band bridges the gap, and a band needs two
                // present neighbours.
                if (cell == null || cell.hidden || cell.locked || span == 0.0) {
                    previous = null;
                    continue;
                }
                // Negative is up on screen: base 0, value 50, span 100 and thickness 200 give
                // -100.
                float extent = (float) ((base - scaled(valueAxis, cell.width)) / span * node.style.thickness);
                if (valueAxis.reversed) {
                    extent = -extent;
                }
                // Points sit in the middle of category slot i, in depth slot r + 1 of rows.
                FloatPoint[] points = computePoints(node, originY, extent, node.style.centerOffset + (i + 0.5F) * slot, rowDepth, r + 1, rows);
                if (previous != null) {
                    PathBuilder band = new PathBuilder();
                    band.addPolygon(new FloatPoint[]{previous[0], points[0], points[1], previous[1]});
                    Fill fill = BorderPainter.shadedFill(cell.paint, band.getBounds(new AffineMatrix()), 1.0F);
                    // The fill and the line are released even when drawing throws.
                    try {
                        canvas.drawPath(null, fill, band);
                    } finally {
                        fill.release();
                    }
                    Paint2 line = ChartDrawUtils.createPaint(cell.layout);
                    try {
                        canvas.strokePath(line, band);
                    } finally {
                        line.release();
                    }
                }
                // These bounds have zero size at the ribbon's front point.
                cell.bounds = new app.geometry.Bounds(points[0].xCoord, points[0].yCoord, 0.0F, 0.0F);
                anchors.add(new Object[]{item.getIndex(), cellIndex, points[0]});
                previous = points;
            }
        }
        render.ByteOps.flushPending(canvas, node, anchors);
    }

    /** Stacked 3-D columns (19, 22, 29, 51): each series on the ones before it in its slot. */
    public static void drawLines(AbstractCanvas canvas, DiagramNode node, double baseValue, int count) {
        stacked(canvas, node, count, false, false);
    }

    /** 100% stacked 3-D columns (20, 23, 30, 52): as drawLines, in percent of the slot's total. */
    public static void drawMarkers(AbstractCanvas canvas, DiagramNode node, double baseValue, int count) {
        stacked(canvas, node, count, true, false);
    }

    /** 100% stacked 3-D bars (11, 26, 33, 55). */
    public static void drawStacked(AbstractCanvas canvas, DiagramNode node, double baseValue, int count) {
        stacked(canvas, node, count, true, true);
    }

    /**
     * 3-D columns on a series axis (17, 27, 34, 56): each series a row of columns of its own
     * along the depth, from the base at screen y originY; the back rows are drawn first.
     */
    public static void drawAreas(AbstractCanvas canvas, DiagramNode node, float originY, double baseValue, int count) {
        ArrayList items = node.children.getItems();
        int rows = items.size();
        if (count <= 0 || rows == 0) {
            return;
        }
        ChartAxis2 valueAxis = node.rightPort;
        double top = scaled(valueAxis, valueAxis.maxValue);
        double span = top - scaled(valueAxis, valueAxis.crossAt);
        double base = scaled(valueAxis, baseValue);
        float slot = node.style.height / count;
        float barWidth = node.style.barWidth(count, 1, false);
        float rowDepth = node.style.depth / rows / (node.scale / 100.0F + 1.0F);
        ArrayList anchors = new ArrayList();
        for (int r = rows - 1; r >= 0; r--) {
            int row = node.footerPort.reversed ? rows - 1 - r : r;
            ChartItem item = (ChartItem) items.get(row);
            // With 3 rows and depth 90, r 0 sits at -30 (front) and r 2 at 30 (back).
            float z = (r + 0.5F) * node.style.depth / rows - node.style.depth / 2.0F;
            for (int i = 0; i < count; i++) {
                int cellIndex = node.leftPort.reversed ? count - 1 - i : i;
                CellModel cell = item.seriesList.get(cellIndex);
                if (cell == null || cell.hidden || cell.locked || span == 0.0) {
                    continue;
                }
                float height = (float) ((base - scaled(valueAxis, cell.width)) / span * node.style.thickness);
                if (valueAxis.reversed) {
                    height = -height;
                }
                // The column is centred in its slot: slot 40 and barWidth 30 leave an inset of 5.
                float x = node.style.centerOffset + i * slot + (slot - barWidth) / 2.0F;
                box(canvas, cell, node, x, x + barWidth, originY, originY + height, z, rowDepth, 1.0F);
                FloatPoint p = project(node.rotation, node.lineWidth, node.style.centerY(), x + barWidth / 2.0F, originY + height / 2.0F, z - rowDepth / 2.0F);
                anchors.add(new Object[]{item.getIndex(), cellIndex, p});
            }
        }
        render.ByteOps.flushPending(canvas, node, anchors);
    }

    /**
     * Stacks of one box per series in each of count category slots, from the sum of the series
     * before it to that sum plus its value (percent: in percent of the slot's total), on the
     * value axis range; columns upwards from the plot bottom, or bars (horizontal) rightwards.
     */
    private static void stacked(AbstractCanvas canvas, DiagramNode node, int count, boolean percent, boolean horizontal) {
        ArrayList items = node.children.getItems();
        if (count <= 0 || items.isEmpty()) {
            return;
        }
        ChartAxis2 valueAxis = node.rightPort;
        double top = scaled(valueAxis, valueAxis.maxValue);
        double bottom = scaled(valueAxis, valueAxis.crossAt);
        double span = top - bottom;
        float along = horizontal ? node.style.thickness : node.style.height;
        float extent = horizontal ? node.style.height : node.style.thickness;
        float slot = along / count;
        float barWidth = node.style.barWidth(count, 1, horizontal);
        float depth = node.style.depth;
        ArrayList anchors = new ArrayList();
        for (int i = 0; i < count; i++) {
            int cellIndex = node.leftPort.reversed ? count - 1 - i : i;
            double total = 0.0;
            // This totals absolute values with blanks as 0, so mixed signs still give a
            // non-negative total.
            for (int j = 0; j < items.size(); j++) {
                total += Math.abs(valueOf((ChartItem) items.get(j), cellIndex));
            }
            double sum = 0.0;
            for (int j = 0; j < items.size(); j++) {
                ChartItem item = (ChartItem) items.get(j);
                double value = valueOf(item, cellIndex);
                CellModel cell = item.seriesList.get(cellIndex);
                if (cell == null || cell.hidden || cell.locked || span == 0.0) {
                    continue;
                }
                // A zero total falls back to raw sums. Values 30 and 10 give a total of 40, so the
                // second box runs from 75 to 100.
                double from = percent && total != 0.0 ? sum * 100.0 / total : sum;
                sum += value;
                double to = percent && total != 0.0 ? sum * 100.0 / total : sum;
                // These are pixel offsets from the axis bottom along extent, and a reversed axis
                // measures them from the far end.
                float a = (float) ((scaled(valueAxis, from) - bottom) / span * extent);
                float b = (float) ((scaled(valueAxis, to) - bottom) / span * extent);
                if (valueAxis.reversed) {
                    a = extent - a;
                    b = extent - b;
                }
                float edge = i * slot + (slot - barWidth) / 2.0F;
                FloatPoint anchor;
                if (horizontal) {
                    // Bars are placed from the bottom: the slot edge is subtracted from
                    // node.style.width.
                    float y = node.style.width - edge;
                    drawBar(canvas, cell, node, y, barWidth, depth, node.style.centerOffset + a, b - a, Double.NaN);
                    anchor = barAnchor(node, y, barWidth, depth, node.style.centerOffset + a, b - a);
                } else {
                    float x = node.style.centerOffset + edge;
                    // Columns grow up from the plot bottom: a 20 and b 60 give a box from width -
                    // 20 rising 40.
                    float baseY = node.style.width - a;
                    drawColumn(canvas, cell, node, x, barWidth, depth, baseY, a - b, Double.NaN, new double[]{1.0});
                    anchor = columnAnchor(node, x, barWidth, baseY, a - b);
                }
                anchors.add(new Object[]{item.getIndex(), cellIndex, anchor});
            }
        }
        render.ByteOps.flushPending(canvas, node, anchors);
    }

    /** A cell value as the value axis plots it (log10 on a log axis); blank or hidden cells are 0. */
    private static double valueOf(ChartItem item, int index) {
        CellModel cell = item.seriesList.get(index);
        return cell != null && !cell.hidden && !cell.locked ? cell.width : 0.0;
    }

    private static double scaled(ChartAxis2 axis, double value) {
        // Log axes compare log10 values, where 0 maps to -Infinity and negatives to NaN.
        return axis.logScale ? Math.log10(value) : value;
    }

    private static FloatPoint front(DiagramNode node, float x, float y, float depth) {
        FloatPoint p = project(node.rotation, node.lineWidth, node.style.centerY(), x, y, -depth / 2.0F);
        return new FloatPoint(p.xCoord, p.yCoord);
    }

    private static void box(AbstractCanvas canvas, CellModel cell, DiagramNode node, float x0, float x1, float y0, float y1,
            float z, float depth, float brightness) {
        float cx = node.style.centerY();
        float near = z - depth / 2.0F;
        float far = z + depth / 2.0F;
        // Corners 0..3 are the floor at y0 (near left, near right, far right, far left), and 4..7
        // repeat them at y1.
        FloatPoint[] corners = {
                project(node.rotation, node.lineWidth, cx, x0, y0, near), project(node.rotation, node.lineWidth, cx, x1, y0, near),
                project(node.rotation, node.lineWidth, cx, x1, y0, far), project(node.rotation, node.lineWidth, cx, x0, y0, far),
                project(node.rotation, node.lineWidth, cx, x0, y1, near), project(node.rotation, node.lineWidth, cx, x1, y1, near),
                project(node.rotation, node.lineWidth, cx, x1, y1, far), project(node.rotation, node.lineWidth, cx, x0, y1, far)};
        // Floor, top and side go first so that the front face drawn after covers them.
        ChartUtils.drawBorders(canvas, node, cell, corners);
        PathBuilder face = new PathBuilder();
        face.addPolygon(new FloatPoint[]{corners[0], corners[1], corners[5], corners[4]});
        // The bounds must be set before shadedFill, which is given them.
        cell.bounds = face.getBounds(new AffineMatrix());
        Fill fill = BorderPainter.shadedFill(cell.paint, cell.bounds, brightness);
        try {
            canvas.drawPath(null, fill, face);
        } finally {
            fill.release();
        }
        Paint2 line = ChartDrawUtils.createPaint(cell.layout);
        try {
            canvas.strokePath(line, face);
        } finally {
            line.release();
        }
    }
}
