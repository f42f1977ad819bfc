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

    private static final LocalDate BASE = LocalDate.of(1899, 12, 30);
    private static final LocalDate BASE_1904 = LocalDate.of(1904, 1, 1);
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
        return serial < 61 ? BASE.plusDays(serial + 1) : BASE.plusDays(serial);
    }

    static int toSerial(LocalDate date, boolean date1904) {
        if (date1904) {
            return (int) ChronoUnit.DAYS.between(BASE_1904, date);
        }
        int days = (int) ChronoUnit.DAYS.between(BASE, date);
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
        if (unit != 1 && unit != 2) {
            return (int) later - (int) earlier;
        }
        LocalDate to = toDate((int) later, date1904);
        LocalDate from = toDate((int) earlier, date1904);
        if (unit == 1) {
            return (to.getYear() - from.getYear()) * 12 + to.getMonthValue() - from.getMonthValue();
        }
        return to.getYear() - from.getYear();
    }

    /** The serial of the first day of the unit's period holding the serial value (a Number). */
    public static int toUnitIndex(int unit, Object value, boolean date1904) {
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
            date = date.plusMonths(count);
        } else if (unit == 2) {
            date = date.plusYears(count);
        } else {
            date = date.plusDays(count);
        }
        return toSerial(truncate(date, baseUnit), date1904);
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
        String format = item.seriesList.get(0).format;
        app.geometry.Size unlimited = new app.geometry.Size(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY);
        for (int i = 0; i < axis.children.size(); i++) {
            double value = app.convert.ConversionUtils.toDouble(axis.children.get(i));
            if (axis.gridShown) {
                value /= 100.0;
                format = "0%";
            }
            value *= Math.pow(10.0, axis.titleObj.getPower());
            String label = tick.enabled
                    ? app.chart.ChartUtils.formatValue(axis.sheet.graphicsContext, value, format, axis.sheet.active)
                    : formatLabel(axis, value);
            app.geometry.IntSize size = app.draw.ChartDrawUtils.measureText(axis.sheet.canvas, label, tick.getOffset(), tick.getCache(), unlimited, 1, 1);
            result.width = Math.max(result.width, size.width);
            result.height = Math.max(result.height, size.height);
        }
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
        if (axis.numberFormat == 3 || count <= 0) {
            return result;
        }
        app.render.PageSetup tick = axis.tick;
        float slot = (rotated ? rect.height : rect.width) / (float) count;
        app.geometry.Size max = rotated ? new app.geometry.Size(Float.POSITIVE_INFINITY, slot) : new app.geometry.Size(slot, Float.POSITIVE_INFINITY);
        for (int i = 0; i < axis.children.size(); i++) {
            Object value = axis.children.get(i);
            String label = value instanceof Number ? formatLabel(axis, ((Number) value).doubleValue()) : app.util.StringUtils.toStr(value);
            app.geometry.IntSize size = app.draw.ChartDrawUtils.measureText(canvas, label, tick.getOffset(), tick.getCache(), max, 1, 1);
            result.width = Math.max(result.width, size.width);
            result.height = Math.max(result.height, size.height);
        }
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
        double min = axis.logScale ? app.render.ArrayUtils.toLog(axis.minimum) : axis.minimum;
        double max = axis.logScale ? app.render.ArrayUtils.toLog(axis.maxValue) : axis.maxValue;
        double value = axis.logScale ? app.render.ArrayUtils.toLog(v) : v;
        double part = max == min ? 0.0 : (value - min) / (max - min);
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
    static void drawValueAxis(app.render.AbstractCanvas canvas, app.render.ChartAxis2 axis, boolean alongWidth, float cross, app.geometry.IntRect frame, boolean after) {
        float start = alongWidth ? frame.left : frame.top;
        float extent = alongWidth ? frame.width : frame.height;
        line(canvas, axis, alongWidth, cross, start, start + extent);
        for (int i = 0; i < axis.children.size(); i++) {
            float pos = valuePos(axis, app.convert.ConversionUtils.toDouble(axis.children.get(i)), start, extent, alongWidth);
            line(canvas, axis, !alongWidth, pos, after ? cross - TICK : cross, after ? cross : cross + TICK);
            label(canvas, axis, labelText(axis, i), alongWidth, cross, pos, after);
        }
    }

    /**
     * A category axis of count equal slots: its line at cross, a tick mark at every slot edge and
     * each category label centred in its slot (the last first on a crossed axis).
     */
    static void drawCategoryAxis(app.render.AbstractCanvas canvas, app.render.ChartAxis2 axis, boolean alongWidth, float cross, app.geometry.IntRect frame, int count, boolean after) {
        float start = alongWidth ? frame.left : frame.top;
        float extent = alongWidth ? frame.width : frame.height;
        line(canvas, axis, alongWidth, cross, start, start + extent);
        if (count <= 0) {
            return;
        }
        float slot = extent / count;
        for (int i = 0; i <= count; i++) {
            line(canvas, axis, !alongWidth, start + i * slot, after ? cross - TICK : cross, after ? cross : cross + TICK);
        }
        for (int i = 0; i < count && i < axis.children.size(); i++) {
            int place = axis.crossed == alongWidth ? count - 1 - i : i;
            label(canvas, axis, labelText(axis, i), alongWidth, cross, start + (place + 0.5F) * slot, after);
        }
    }

    /** Grid lines across the frame in the axis's major line format, at each tick value. */
    static void drawValueGrid(app.render.AbstractCanvas canvas, app.render.ChartAxis2 axis, boolean alongWidth, app.geometry.IntRect frame) {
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
        boolean valueScale = special || axis.axisType % 2 == 1;
        boolean alongWidth = (axis.axisType % 2 == 0) != isHorizontal(item);
        if (valueScale) {
            drawValueGrid(canvas, axis, alongWidth, frame);
            return;
        }
        int count = item.seriesList.size();
        float extent = alongWidth ? frame.width : frame.height;
        for (int i = 0; count > 0 && i <= count; i++) {
            gridLine(canvas, axis, alongWidth, (alongWidth ? frame.left : frame.top) + i * extent / count, frame);
        }
    }

    /** The value grid of an XY chart's vertical axis. */
    public static void placeBoundaryTicks(app.render.AbstractCanvas canvas, app.render.ChartAxis2 axis, app.geometry.IntRect frame, int level) {
        drawValueGrid(canvas, axis, false, frame);
    }

    /** The horizontal value axis of an XY chart, along the bottom of the plot. */
    public static void placeGroupAxis(app.render.AbstractCanvas canvas, app.render.ItemGroup items, app.render.ChartAxis2 axis, app.geometry.IntRect frame) {
        drawValueAxis(canvas, axis, true, frame.top + frame.height, frame, false);
    }

    /** The vertical value axis of an XY chart, along the left of the plot. */
    public static void placeGroupTitle(app.render.AbstractCanvas canvas, app.render.ItemGroup items, app.render.ChartAxis2 axis, app.geometry.IntRect frame) {
        drawValueAxis(canvas, axis, false, frame.left, frame, false);
    }

    /** A vertical value axis at x = horizontal; its labels change side when the other axis is crossed. */
    public static void placeTickLabels(app.render.AbstractCanvas canvas, app.render.ChartAxis2 axis, boolean crossed, float horizontal, app.geometry.IntRect frame, int level) {
        drawValueAxis(canvas, axis, false, horizontal, frame, crossed);
    }

    /** A category axis scaled by value (numbers), across the plot at y = vertical. */
    public static void placeLeadingLabels(app.render.AbstractCanvas canvas, app.render.ChartAxis2 axis, boolean crossed, float vertical, app.geometry.IntRect frame, app.render.ChartItem item) {
        drawValueAxis(canvas, axis, true, vertical, frame, crossed);
    }

    /** The category axis of level slots across the plot at y = vertical. */
    public static void placeFloatingLabels(app.render.AbstractCanvas canvas, app.render.ChartAxis2 axis, boolean crossed, float vertical, app.geometry.IntRect frame, int level, boolean special) {
        drawCategoryAxis(canvas, axis, true, vertical, frame, level, crossed);
    }

    /** The horizontal value axis of an XY chart at y = vertical. */
    public static void placeAxisTitle(app.render.AbstractCanvas canvas, app.render.ChartAxis2 axis, boolean crossed, float vertical, app.geometry.IntRect frame, app.render.ChartItem item) {
        drawValueAxis(canvas, axis, true, vertical, frame, crossed);
    }

    /**
     * The value axis at the category crossing: vertical at x = position, or across the plot at
     * y = position for horizontal bars.
     */
    public static void placeEndLabel(app.render.AbstractCanvas canvas, app.render.ChartAxis2 axis, boolean crossed, float position, app.geometry.IntRect frame, app.render.ChartItem item) {
        drawValueAxis(canvas, axis, isHorizontal(item), position, frame, crossed);
    }
}
