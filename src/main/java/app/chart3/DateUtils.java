package app.chart3;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/**
 * Date arithmetic of date axes. Values are serial day numbers; a unit is 0 for days, 1 for
 * months and 2 for years; date1904 picks the 1904 date system.
 */
public final class DateUtils {
    /** The system line separator, read once by the first class that needs it. */
    public static String lineSeparator;

    /**
     * Day 0 of the 1900 system. Serials from 61 on are counted straight from this date.
     */
    private static final LocalDate BASE = LocalDate.of(1899, 12, 30);
    private static final LocalDate BASE_1904 = LocalDate.of(1904, 1, 1);
    /**
     * The first real date after the nonexistent 29 February 1900. Dates before it are one serial
     * lower than their day count from BASE.
     */
    private static final LocalDate LEAP_BUG_END = LocalDate.of(1900, 3, 1);

    /**
     * The date of a serial day. In the 1900 system serial 1 is 1900-01-01 and serial 60 is the
     * 29 February 1900 that never was (taken as 1 March), so serials below 61 are one day later
     * than their count from 1899-12-30.
     */
    static LocalDate toDate(int serial, boolean date1904) {
        if (date1904) {
            return BASE_1904.plusDays(serial);
        }
        // Example: serial 1 is BASE plus 2 days, 1900-01-01. Serials 60 and 61 both give
        // 1900-03-01.
        return serial < 61 ? BASE.plusDays(serial + 1) : BASE.plusDays(serial);
    }

    static int toSerial(LocalDate date, boolean date1904) {
        if (date1904) {
            // In the 1904 system serial 0 is 1904-01-01, with no correction.
            return (int) ChronoUnit.DAYS.between(BASE_1904, date);
        }
        int days = (int) ChronoUnit.DAYS.between(BASE, date);
        // Example: 1900-01-01 is 2 days after BASE, so it is serial 1. 1900-03-01 gives 61, so
        // serial 60 does not survive a round trip.
        return date.isBefore(LEAP_BUG_END) ? days - 1 : days;
    }

    /** The first day of the unit's period that holds date. */
    static LocalDate truncate(LocalDate date, int unit) {
        if (unit == 1) {
            return date.withDayOfMonth(1);
        }
        if (unit == 2) {
            return date.withDayOfYear(1);
        }
        return date;
    }

    /** Whole units from earlier to later (negative when later comes first). */
    public static int unitsBetween(int unit, double later, double earlier, boolean date1904) {
        // Days, and any other unit code, are the difference of the truncated serials: 10.9 and 3.2
        // give 7.
        if (unit != 1 && unit != 2) {
            return (int) later - (int) earlier;
        }
        LocalDate to = toDate((int) later, date1904);
        LocalDate from = toDate((int) earlier, date1904);
        // Only calendar months count, not the day: 31 January to 1 February is one month, and 1
        // January to 31 January is none.
        if (unit == 1) {
            return (to.getYear() - from.getYear()) * 12 + to.getMonthValue() - from.getMonthValue();
        }
        // Years likewise ignore month and day: 31 December to the next 1 January is one year.
        return to.getYear() - from.getYear();
    }

    /** The serial of the first day of the unit's period holding the serial value (a Number). */
    public static int toUnitIndex(int unit, Object value, boolean date1904) {
        // Floor rather than a cast, so a negative fraction goes to the earlier day: -0.5 becomes
        // -1.
        int serial = (int) Math.floor(((Number) value).doubleValue());
        return toSerial(truncate(toDate(serial, date1904), unit), date1904);
    }

    /**
     * count units added to serial; the result is moved to the start of baseUnit's period. A
     * month step from 31 January ends on the last day of February.
     */
    public static int addUnits(boolean date1904, int unit, int baseUnit, int count, int serial) {
        LocalDate date = toDate(serial, date1904);
        if (unit == 1) {
            // plusMonths clamps to the end of the month: 31 January plus one month is 28 or 29
            // February.
            date = date.plusMonths(count);
        } else if (unit == 2) {
            date = date.plusYears(count);
        } else {
            date = date.plusDays(count);
        }
        // Truncation to baseUnit happens after the step, so the result is always the first day of
        // a baseUnit period.
        return toSerial(truncate(date, baseUnit), date1904);
    }

    /**
     * The start of the major step that holds serial: the start of its baseUnit period, moved back
     * to a whole number of majorUnit steps of unit counted from day 0.
     */
    public static int align(boolean date1904, int unit, int baseUnit, int majorUnit, int serial) {
        // Alignment starts from the baseUnit period that holds serial, not from the raw serial.
        int start = toUnitIndex(baseUnit, Integer.valueOf(serial), date1904);
        // Steps are counted from serial 0. floorMod keeps the remainder in 0 to majorUnit - 1 even
        // for dates before serial 0, and a majorUnit of 0 or less means no move. Example in the
        // 1900 system: serial 0 is 1899-12-31, so with months and majorUnit 3, a start of
        // 1900-05-01 is 5 months on. 5 mod 3 is 2, so the result is 1900-03-01.
        int extra = majorUnit > 0 ? Math.floorMod(unitsBetween(unit, start, 0, date1904), majorUnit) : 0;
        return addUnits(date1904, unit, baseUnit, -extra, start);
    }

    /**
     * The tick label of a value in the axis's own number format (tick.title, e.g. "0.00%"), as
     * used when the labels are not linked to the source cells.
     */
    public static String formatLabel(app.render.ChartAxis2 axis, double value) {
        return app.chart.ChartUtils.formatValue(axis.sheet.graphicsContext, value, axis.tick.title, axis.sheet.active);
    }

    /**
     * The room of the widest and the tallest value label of the axis: each tick value formatted as
     * computeTextWidth formats it (the source format when the labels are linked, else the axis's
     * own), measured in the tick font at the tick rotation. Number format 3 shows no labels.
     */
    public static app.geometry.IntSize measureValueLabels(app.render.ChartAxis2 axis, app.render.ChartItem item, boolean rotated) {
        app.geometry.IntSize result = app.geometry.IntSize.empty();
        if (axis.numberFormat == 3) {
            return result;
        }
        app.render.PageSetup tick = axis.tick;
        // Needs at least one series. The first series' source format stands for all labels when
        // they are linked.
        String format = item.seriesList.get(0).format;
        app.geometry.Size unlimited = new app.geometry.Size(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY);
        for (int i = 0; i < axis.children.size(); i++) {
            double value = app.convert.ConversionUtils.toDouble(axis.children.get(i));
            // Percent display: each tick value is divided by 100 and shown with the "0%" format.
            if (axis.gridShown) {
                value /= 100.0;
                format = "0%";
            }
            // The value is then scaled by the title's power of ten: power 3 turns 2.5 into 2500.
            value *= Math.pow(10.0, axis.titleObj.getPower());
            String label = tick.enabled
                    ? app.chart.ChartUtils.formatValue(axis.sheet.graphicsContext, value, format, axis.sheet.active)
                    : formatLabel(axis, value);
            app.geometry.IntSize size = app.draw.ChartDrawUtils.measureText(axis.sheet.canvas, label, tick.getOffset(), tick.getCache(), unlimited, 1, 1);
            result.width = Math.max(result.width, size.width);
            result.height = Math.max(result.height, size.height);
        }
        // Measuring also stores the result on the axis, so code that reads tickLabelWidth and
        // tickLabelHeight must run after this.
        axis.tickLabelWidth = result.width;
        axis.tickLabelHeight = result.height;
        return result;
    }

    /**
     * The room of the category labels: each label gets one of count equal slots along the axis
     * (the rect's width, or its height when rotated) and may wrap within it; the result holds the
     * widest and the tallest label in the tick font at the tick rotation. Numbers (date serials)
     * are shown in the axis's format. Number format 3 shows no labels.
     */
    public static app.geometry.IntSize measureLabels(app.render.AbstractCanvas canvas, app.render.ChartAxis2 axis, app.geometry.IntRect rect,
            int count, boolean rotated, app.render.ChartItem item) {
        app.geometry.IntSize result = app.geometry.IntSize.empty();
        // A count of 0 or less would divide by zero below, so no room is reported.
        if (axis.numberFormat == 3 || count <= 0) {
            return result;
        }
        app.render.PageSetup tick = axis.tick;
        // Example: a 300 pixel wide rect and 4 categories give 75 pixel slots, and a label wider
        // than that wraps.
        float slot = (rotated ? rect.height : rect.width) / (float) count;
        // Only the slot direction is limited; the other direction is unbounded.
        app.geometry.Size max = rotated ? new app.geometry.Size(Float.POSITIVE_INFINITY, slot) : new app.geometry.Size(slot, Float.POSITIVE_INFINITY);
        for (int i = 0; i < axis.children.size(); i++) {
            Object value = axis.children.get(i);
            String label = value instanceof Number ? formatLabel(axis, ((Number) value).doubleValue()) : app.util.StringUtils.toStr(value);
            app.geometry.IntSize size = app.draw.ChartDrawUtils.measureText(canvas, label, tick.getOffset(), tick.getCache(), max, 1, 1);
            result.width = Math.max(result.width, size.width);
            result.height = Math.max(result.height, size.height);
        }
        axis.tickLabelWidth = result.width;
        axis.tickLabelHeight = result.height;
        return result;
    }
    /** Length of the tick marks across an axis line, in pixels. */
    private static final float TICK = 4.0F;

    /**
     * Where value v lies on an axis over [start, start + extent]: along a width the minimum is at
     * the start, along a height at the end (the bottom); a crossed (reversed) axis runs the other
     * way. Log axes place the logarithms.
     */
    public static float valuePos(app.render.ChartAxis2 axis, double v, float start, float extent, boolean alongWidth) {
        // On log axes the minimum, the maximum and the value are all converted the same way before
        // the proportion is taken.
        double min = axis.logScale ? app.render.ArrayUtils.toLog(axis.minimum) : axis.minimum;
        double max = axis.logScale ? app.render.ArrayUtils.toLog(axis.maxValue) : axis.maxValue;
        double value = axis.logScale ? app.render.ArrayUtils.toLog(v) : v;
        // Equal minimum and maximum put every value at one end instead of dividing by zero.
        double part = max == min ? 0.0 : (value - min) / (max - min);
        // The position flips when alongWidth equals crossed, which covers a plain height axis and
        // a crossed width axis. Example: for range 0 to 100, start 10 and extent 200, value 25
        // lands at 60 along a width and at 160 along a height.
        if (alongWidth == axis.crossed) {
            part = 1.0 - part;
        }
        return (float) (start + part * extent);
    }

    /** The text of tick or category label i of the axis; numbers in the axis's format. */
    static String labelText(app.render.ChartAxis2 axis, int i) {
        Object value = axis.children.get(i);
        return value instanceof Number ? formatLabel(axis, ((Number) value).doubleValue()) : app.util.StringUtils.toStr(value);
    }

    /** One line of the axis's own line format. */
    private static void line(app.render.AbstractCanvas canvas, app.render.ChartAxis2 axis, boolean alongWidth, float cross, float from, float to) {
        if (alongWidth) {
            app.draw.ChartDrawUtils.drawStyledLine(canvas, from, cross, to, cross, axis.lineFormat);
        } else {
            app.draw.ChartDrawUtils.drawStyledLine(canvas, cross, from, cross, to, axis.lineFormat);
        }
    }

    /**
     * A label centred on position pos along the axis, beside the axis line at cross: below it (or
     * left of it) unless after is set, then above (or right of it).
     */
    private static void label(app.render.AbstractCanvas canvas, app.render.ChartAxis2 axis, String text, boolean alongWidth, float cross, float pos, boolean after) {
        if (axis.numberFormat == 3 || text == null || text.length() == 0) {
            return;
        }
        app.render.PageSetup tick = axis.tick;
        app.geometry.IntSize size = app.draw.ChartDrawUtils.measureText(tick.getCache(), canvas, text);
        float x;
        float y;
        if (alongWidth) {
            x = pos - size.width / 2.0F;
            // Labels sit TICK pixels off the axis line, clear of the tick marks that reach TICK
            // out on the same side.
            y = after ? cross - TICK - size.height : cross + TICK;
        } else {
            x = after ? cross + TICK : cross - TICK - size.width;
            y = pos - size.height / 2.0F;
        }
        canvas.drawTextAtXY(text, tick.getCache(), new app.geometry.EmptyShader(tick.style), x, y);
    }

    /**
     * A value axis: its line at cross over the frame's width or height, a tick mark and a label at
     * every tick value (axis.children).
     */
    static void paintValueAxis(app.render.AbstractCanvas canvas, app.render.ChartAxis2 axis, boolean alongWidth, float cross, app.geometry.IntRect frame, boolean after) {
        float start = alongWidth ? frame.left : frame.top;
        float extent = alongWidth ? frame.width : frame.height;
        line(canvas, axis, alongWidth, cross, start, start + extent);
        for (int i = 0; i < axis.children.size(); i++) {
            float pos = valuePos(axis, app.convert.ConversionUtils.toDouble(axis.children.get(i)), start, extent, alongWidth);
            // The tick mark reaches TICK pixels toward the label side: back from cross when after
            // is set, forward otherwise.
            line(canvas, axis, !alongWidth, pos, after ? cross - TICK : cross, after ? cross : cross + TICK);
            label(canvas, axis, labelText(axis, i), alongWidth, cross, pos, after);
        }
    }

    /**
     * A category axis of count equal slots: its line at cross, a tick mark at every slot edge and
     * each category label centred in its slot (the last first on a crossed axis).
     */
    static void paintCategoryAxis(app.render.AbstractCanvas canvas, app.render.ChartAxis2 axis, boolean alongWidth, float cross, app.geometry.IntRect frame, int count, boolean after) {
        float start = alongWidth ? frame.left : frame.top;
        float extent = alongWidth ? frame.width : frame.height;
        line(canvas, axis, alongWidth, cross, start, start + extent);
        // With no slots only the line is drawn, which avoids a division by zero below.
        if (count <= 0) {
            return;
        }
        float slot = extent / count;
        // count slots have count + 1 edges, both ends included.
        for (int i = 0; i <= count; i++) {
            line(canvas, axis, !alongWidth, start + i * slot, after ? cross - TICK : cross, after ? cross : cross + TICK);
        }
        for (int i = 0; i < count && i < axis.children.size(); i++) {
            // The order reverses when crossed equals alongWidth. On an uncrossed vertical axis the
            // first category therefore sits in the bottom slot, since start is the frame's top.
            int place = axis.crossed == alongWidth ? count - 1 - i : i;
            label(canvas, axis, labelText(axis, i), alongWidth, cross, start + (place + 0.5F) * slot, after);
        }
    }

    /** Grid lines across the frame in the axis's major line format, at each tick value. */
    static void paintValueGrid(app.render.AbstractCanvas canvas, app.render.ChartAxis2 axis, boolean alongWidth, app.geometry.IntRect frame) {
        float start = alongWidth ? frame.left : frame.top;
        float extent = alongWidth ? frame.width : frame.height;
        for (int i = 0; i < axis.children.size(); i++) {
            float pos = valuePos(axis, app.convert.ConversionUtils.toDouble(axis.children.get(i)), start, extent, alongWidth);
            gridLine(canvas, axis, alongWidth, pos, frame);
        }
    }

    private static void gridLine(app.render.AbstractCanvas canvas, app.render.ChartAxis2 axis, boolean alongWidth, float pos, app.geometry.IntRect frame) {
        if (alongWidth) {
            app.draw.ChartDrawUtils.drawStyledLine(canvas, pos, frame.top, pos, frame.top + frame.height, axis.majorLine);
        } else {
            app.draw.ChartDrawUtils.drawStyledLine(canvas, frame.left, pos, frame.left + frame.width, pos, axis.majorLine);
        }
    }

    /** Horizontal bar items (type codes 6 to 8) lay their categories down the height. */
    static boolean isHorizontal(app.render.ChartItem item) {
        return item.typeCode >= 6 && item.typeCode <= 8;
    }

    /**
     * The major grid of one axis of the item: for a value axis (or any axis of an XY chart,
     * special) a line at each tick value, for a category axis a line at each slot edge.
     */
    public static void placeSeriesEdges(app.geometry.IntRect frame, app.render.ChartItem item, app.render.ChartAxis2 axis, app.render.AbstractCanvas canvas, boolean special) {
        // Odd axis types, or any axis when special is set, are value scales; even types are
        // category axes.
        boolean valueScale = special || axis.axisType % 2 == 1;
        // Category axes run along the width and value axes along the height; horizontal bars swap
        // them.
        boolean alongWidth = (axis.axisType % 2 == 0) != isHorizontal(item);
        if (valueScale) {
            paintValueGrid(canvas, axis, alongWidth, frame);
            return;
        }
        int count = item.seriesList.size();
        float extent = alongWidth ? frame.width : frame.height;
        // One line per slot edge, count + 1 in all. No series means no lines and no division by
        // zero.
        for (int i = 0; count > 0 && i <= count; i++) {
            gridLine(canvas, axis, alongWidth, (alongWidth ? frame.left : frame.top) + i * extent / count, frame);
        }
    }

    /** The value grid of an XY chart's vertical axis. */
    public static void placeBoundaryTicks(app.render.AbstractCanvas canvas, app.render.ChartAxis2 axis, app.geometry.IntRect frame, int level) {
        paintValueGrid(canvas, axis, false, frame);
    }

    /** The horizontal value axis of an XY chart, along the bottom of the plot. */
    public static void placeGroupAxis(app.render.AbstractCanvas canvas, app.render.ItemGroup items, app.render.ChartAxis2 axis, app.geometry.IntRect frame) {
        paintValueAxis(canvas, axis, true, frame.top + frame.height, frame, false);
    }

    /** The vertical value axis of an XY chart, along the left of the plot. */
    public static void placeGroupTitle(app.render.AbstractCanvas canvas, app.render.ItemGroup items, app.render.ChartAxis2 axis, app.geometry.IntRect frame) {
        paintValueAxis(canvas, axis, false, frame.left, frame, false);
    }

    /** A vertical value axis at x = horizontal; its labels change side when the other axis is crossed. */
    public static void placeTickLabels(app.render.AbstractCanvas canvas, app.render.ChartAxis2 axis, boolean crossed, float horizontal, app.geometry.IntRect frame, int level) {
        paintValueAxis(canvas, axis, false, horizontal, frame, crossed);
    }

    /** A category axis scaled by value (numbers), across the plot at y = vertical. */
    public static void placeLeadingLabels(app.render.AbstractCanvas canvas, app.render.ChartAxis2 axis, boolean crossed, float vertical, app.geometry.IntRect frame, app.render.ChartItem item) {
        paintValueAxis(canvas, axis, true, vertical, frame, crossed);
    }

    /** The category axis of level slots across the plot at y = vertical. */
    public static void placeFloatingLabels(app.render.AbstractCanvas canvas, app.render.ChartAxis2 axis, boolean crossed, float vertical, app.geometry.IntRect frame, int level, boolean special) {
        paintCategoryAxis(canvas, axis, true, vertical, frame, level, crossed);
    }

    /** The horizontal value axis of an XY chart at y = vertical. */
    public static void placeAxisTitle(app.render.AbstractCanvas canvas, app.render.ChartAxis2 axis, boolean crossed, float vertical, app.geometry.IntRect frame, app.render.ChartItem item) {
        paintValueAxis(canvas, axis, true, vertical, frame, crossed);
    }

    /**
     * The value axis at the category crossing: vertical at x = position, or across the plot at
     * y = position for horizontal bars.
     */
    public static void placeEndLabel(app.render.AbstractCanvas canvas, app.render.ChartAxis2 axis, boolean crossed, float position, app.geometry.IntRect frame, app.render.ChartItem item) {
        paintValueAxis(canvas, axis, isHorizontal(item), position, frame, crossed);
    }
    /**
     * The 3-D plot's series axis labels: the names of the chart's series, in order, become the
     * footer (series) axis children before the labels are measured.
     */
    public static void prepareLabels(app.render.DiagramNode node) {
        app.render.ChartAxis2 axis = node.footerPort;
        // Cleared first so the series names replace any earlier children instead of adding to
        // them.
        axis.children.clear();
        java.util.ArrayList items = node.children.getItems();
        for (int i = 0; i < items.size(); i++) {
            axis.children.add(((app.render.ChartItem) items.get(i)).getName());
        }
    }

    /**
     * The 3-D axes are drawn along the plot floor (ChartUtils.getRotatedRectPoints: 0 and 1 the
     * front edge, left to right, 1 to 2 the depth edge) and up its front left corner by the plot
     * height (style.thickness).
     */
    private static app.geometry.FloatPoint[] edge(app.render.ChartAxis2 axis, int kind) {
        app.geometry.FloatPoint[] c = app.chart.ChartUtils.getRotatedRectPoints(axis.sheet);
        switch (kind) {
            case 0:
                return new app.geometry.FloatPoint[]{c[0], c[1]};
            case 1:
                // Screen y grows downward, so the corner edge rises by subtracting the plot
                // height.
                return new app.geometry.FloatPoint[]{c[0], new app.geometry.FloatPoint(c[0].xCoord, c[0].yCoord - axis.sheet.style.thickness)};
            default:
                return new app.geometry.FloatPoint[]{c[1], c[2]};
        }
    }

    /**
     * The axis labels along the segment a to b: at the tick values (values) or centred in count
     * equal slots, each moved off the axis in the direction (awayX, awayY). They are painted when
     * a canvas is given; the box that holds them all comes back either way.
     */
    static app.geometry.IntRect labelsAlong(app.render.AbstractCanvas canvas, app.render.ChartAxis2 axis, app.geometry.FloatPoint a,
            app.geometry.FloatPoint b, int count, boolean values, float awayX, float awayY) {
        // The bounds start inverted so the first label sets the box. If no label is placed, left
        // stays above right and the empty rect is returned.
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int bottom = Integer.MIN_VALUE;
        // Value labels follow every tick. Category labels stop at count or at the last child,
        // whichever comes first, and number format 3 places none.
        int n = values ? axis.children.size() : Math.min(count, axis.children.size());
        for (int i = 0; i < n && axis.numberFormat != 3; i++) {
            float t;
            if (values) {
                double min = axis.logScale ? app.render.ArrayUtils.toLog(axis.minimum) : axis.minimum;
                double max = axis.logScale ? app.render.ArrayUtils.toLog(axis.maxValue) : axis.maxValue;
                double v = app.convert.ConversionUtils.toDouble(axis.children.get(i));
                // The same proportion as valuePos, and 0 when the range is empty.
                t = max == min ? 0.0F : (float) (((axis.logScale ? app.render.ArrayUtils.toLog(v) : v) - min) / (max - min));
            } else {
                // Slot centres: with count 4, label 0 is 0.125 of the way from a to b.
                t = (i + 0.5F) / count;
            }
            if (axis.crossed) {
                t = 1.0F - t;
            }
            String text = labelText(axis, i);
            if (text == null || text.length() == 0) {
                continue;
            }
            app.geometry.IntSize size = app.draw.ChartDrawUtils.measureText(axis.tick.getCache(), axis.sheet.canvas, text);
            // The label centre sits TICK plus half the label's size off the axis in the away
            // direction. Example with awayX -1: x is the point minus TICK minus the width, so the
            // right edge is TICK left of the axis.
            float x = a.xCoord + t * (b.xCoord - a.xCoord) + awayX * (TICK + size.width / 2.0F) - size.width / 2.0F;
            float y = a.yCoord + t * (b.yCoord - a.yCoord) + awayY * (TICK + size.height / 2.0F) - size.height / 2.0F;
            // With no canvas only the bounds are computed, which is how getLabelBounds measures.
            if (canvas != null) {
                canvas.drawTextAtXY(text, axis.tick.getCache(), new app.geometry.EmptyShader(axis.tick.style), x, y);
            }
            left = Math.min(left, (int) x);
            top = Math.min(top, (int) y);
            right = Math.max(right, (int) x + size.width);
            bottom = Math.max(bottom, (int) y + size.height);
        }
        return left > right ? app.geometry.IntRect.empty() : new app.geometry.IntRect(left, top, right - left, bottom - top);
    }

    private static void axisLine(app.render.AbstractCanvas canvas, app.render.ChartAxis2 axis, app.geometry.FloatPoint[] e) {
        app.draw.ChartDrawUtils.drawStyledLine(canvas, e[0].xCoord, e[0].yCoord, e[1].xCoord, e[1].yCoord, axis.lineFormat);
    }

    /** The 3-D value axis up the front left corner, its labels to the left. */
    public static void drawValueAxis(app.render.AbstractCanvas canvas, app.render.ChartAxis2 axis) {
        app.geometry.FloatPoint[] e = edge(axis, 1);
        axisLine(canvas, axis, e);
        labelsAlong(canvas, axis, e[0], e[1], 0, true, -1.0F, 0.0F);
    }

    /** The 3-D value axis of horizontal bars, along the front edge, its labels below. */
    public static void drawValueAxisHorizontal(app.render.AbstractCanvas canvas, app.render.ChartAxis2 axis) {
        app.geometry.FloatPoint[] e = edge(axis, 0);
        axisLine(canvas, axis, e);
        labelsAlong(canvas, axis, e[0], e[1], 0, true, 0.0F, 1.0F);
    }

    /** The 3-D category axis of count slots along the front edge (up the corner when horizontal). */
    public static void drawCategoryAxis(app.render.AbstractCanvas canvas, app.render.ChartAxis2 axis, int count, app.geometry.IntRect bounds, boolean horizontal) {
        app.geometry.FloatPoint[] e = edge(axis, horizontal ? 1 : 0);
        axisLine(canvas, axis, e);
        labelsAlong(canvas, axis, e[0], e[1], count, false, horizontal ? -1.0F : 0.0F, horizontal ? 0.0F : 1.0F);
    }

    /** The 3-D category axis of horizontal bars, up the front left corner. */
    public static void drawCategoryAxisHorizontal(app.render.AbstractCanvas canvas, app.render.ChartAxis2 axis, int count, app.geometry.IntRect bounds) {
        drawCategoryAxis(canvas, axis, count, bounds, true);
    }

    /** The 3-D series axis along the depth edge, one label per series to the right of it. */
    public static void drawFooterAxis(app.render.AbstractCanvas canvas, app.render.ChartAxis2 axis) {
        app.geometry.FloatPoint[] e = edge(axis, 2);
        axisLine(canvas, axis, e);
        labelsAlong(canvas, axis, e[0], e[1], axis.children.size(), false, 1.0F, 0.0F);
    }

    /**
     * Where the labels of a 3-D axis go, as the draw methods place them: the series axis (type 4)
     * along the depth edge, a category axis (types 0 and 2) along the front edge, or up the corner
     * when horizontal, a value axis up the corner, or along the front edge when horizontal.
     */
    public static app.geometry.IntRect getLabelBounds(app.render.ChartAxis2 axis, int count, boolean horizontal) {
        if (axis.axisType == 4) {
            app.geometry.FloatPoint[] e = edge(axis, 2);
            return labelsAlong(null, axis, e[0], e[1], axis.children.size(), false, 1.0F, 0.0F);
        }
        boolean category = axis.axisType % 2 == 0;
        // A category axis goes up the corner when horizontal, and a value axis when not. This
        // matches the draw methods, so the measured boxes agree with the painted ones.
        boolean up = category == horizontal;
        app.geometry.FloatPoint[] e = edge(axis, up ? 1 : 0);
        return labelsAlong(null, axis, e[0], e[1], count, !category, up ? -1.0F : 0.0F, up ? 0.0F : 1.0F);
    }

    /** The value tests of the calculation trace (Cell2.recalculate logs a cell whose value changed). */
    public static final DateUtils INSTANCE = new DateUtils();

    public final boolean isNonZero(double value) {
        // -0.0 compares equal to 0.0 and counts as zero; NaN counts as non-zero.
        return value != 0.0;
    }

    /** Two numbers differ unless they are equal (NaN equals NaN here, as Double.equals does). */
    public final boolean differs(double a, double b) {
        // Double.compare alone would tell 0.0 from -0.0; the != test makes them equal here. NaN
        // against NaN never differs.
        return Double.compare(a, b) != 0 && a != b;
    }

    /** A cell's stored value for the trace: type 1 number, 2 boolean, 3 error code, 4 text, 6 integer, 0 empty. */
    public static void appendValue(int type, Object value, StringBuilder sb) {
        // Types 1 and 6, and any code not listed, append the value's own text.
        switch (type) {
            case 0:
                break;
            case 2:
                sb.append(Boolean.TRUE.equals(value) ? "TRUE" : "FALSE");
                break;
            case 3:
                sb.append(value instanceof Byte ? app.render.ErrorConstant.stringForCode((Byte) value) : String.valueOf(value));
                break;
            case 4:
                sb.append('"').append(value).append('"');
                break;
            default:
                sb.append(value);
                break;
        }
    }
}
