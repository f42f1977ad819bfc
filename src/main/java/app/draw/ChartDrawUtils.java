package app.draw;

import app.ads.di.AdFactory;
import app.geometry.FloatPoint;
import app.geometry.IntRect;
import app.geometry.IntSize;
import app.geometry.Size;
import app.geometry.TextOptions;
import app.render.AbstractCanvas;
import app.render.Color2;
import app.render.Line;
import app.render.ShapeOptions;
import pdf.Paint2;

import java.util.ArrayList;

/**
 * Drawing helpers of the chart painters: labels, borders, lines and fills, text measures and
 * colour copies.
 */
public final class ChartDrawUtils {
    public static final AdFactory listFactory = new AdFactory();

    /** A copy of the colour, which is held by value. */
    public static Color2 cloneValue(Color2 color) {
        return color.copy();
    }

    /** Adds a plotted point to points and its category index to indexes, at the same position. */
    public static void addPoint(FloatPoint point, ArrayList points, ArrayList indexes, int index) {
        points.add(point);
        indexes.add(Integer.valueOf(index));
    }

    /** The size of text in the font, on one line and unrotated, rounded to whole units. */
    public static IntSize measureText(app.geometry.SizedFont font, AbstractCanvas canvas, String text) {
        Size size = canvas.measureText(text, font);
        return new IntSize((int) (size.width + 0.5F), (int) (size.height + 0.5F));
    }

    /**
     * The box a label takes: the text laid out in the font within max (align and justify as in
     * TextOptions, 1 centred), then turned by rotation degrees, which gives the bounding box of the
     * turned rectangle. For example a 40 by 10 label at 90 degrees takes 10 by 40.
     */
    public static IntSize measureText(AbstractCanvas canvas, String text, int rotation, app.geometry.SizedFont font, Size max,
            int align, int justify) {
        TextOptions options = new TextOptions(TextOptions.defaults());
        options.align = align;
        options.justify = justify;
        Size size = canvas.getTextBoundsIn(text, font, max, options);
        double angle = Math.toRadians(rotation);
        double cos = Math.abs(Math.cos(angle));
        double sin = Math.abs(Math.sin(angle));
        return new IntSize((int) (size.width * cos + size.height * sin + 0.5), (int) (size.width * sin + size.height * cos + 0.5));
    }

    /**
     * One bar of a stack at category cell: start[0] holds its value, end[0] becomes where the
     * stack ends with it (the values of series 0 to index there, blank and hidden cells as 0).
     * False when the bar, from end[0] - start[0] to end[0], lies wholly outside minimum..maximum.
     */
    public static boolean stackRange(double[] start, double[] end, ArrayList series, int index, int cell, double maximum, double minimum) {
        double sum = 0.0;
        for (int j = 0; j <= index; j++) {
            app.render.CellModel c = ((app.render.ChartItem) series.get(j)).seriesList.get(cell);
            if (c != null && !c.hidden && !c.locked) {
                sum += j == index ? start[0] : c.width;
            }
        }
        end[0] = sum;
        double low = Math.min(sum - start[0], sum);
        double high = Math.max(sum - start[0], sum);
        return high >= minimum && low <= maximum;
    }

    /**
     * The pen of a chart line format: its colour at its width (the line data's unit, as the
     * Page-model ChartLineFormat reads its width); an empty pen when the format draws no line.
     */
    public static Paint2 createPaint(Line line) {
        if (line == null || !line.isEnabled()) {
            return new Paint2(new Color2());
        }
        return new Paint2(line.color, (float) ((ShapeOptions) line.getCanvas()).unit);
    }

    /** A straight line from (x1, y1) to (x2, y2) in the line format; nothing when it is off. */
    public static void drawStyledLine(AbstractCanvas canvas, float x1, float y1, float x2, float y2, Line line) {
        if (line == null || !line.isEnabled()) {
            return;
        }
        Paint2 pen = createPaint(line);
        try {
            canvas.drawLine(pen, x1, y1, x2, y2);
        } finally {
            pen.release();
        }
    }

    /** The outline of bounds in the line format (a border); nothing when it is off. */
    public static void fillShape(AbstractCanvas canvas, app.geometry.Bounds bounds, Line line) {
        if (line == null || !line.isEnabled()) {
            return;
        }
        Paint2 pen = createPaint(line);
        try {
            canvas.strokeRect(pen, bounds.x, bounds.y, bounds.width, bounds.height);
        } finally {
            pen.release();
        }
    }

    /** The frame of a legend / text box in its border line format (fillShape over the rectangle). */
    public static void drawBorder(AbstractCanvas canvas, IntRect bounds, Line line) {
        fillShape(canvas, new app.geometry.Bounds(bounds.left, bounds.top, bounds.width, bounds.height), line);
    }

    /**
     * A label alignment code as TextOptions takes it (0 near, 1 centre, 2 far): the chart's codes
     * are 7 left and 9 top (near), 1 centred, 8 right and 0 bottom (far), as DrawUtil.drawLabel
     * reads them.
     */
    public static int toAlignment(int code) {
        return code == 1 ? 1 : code == 8 || code == 0 ? 2 : 0;
    }

    /** The page shape of a path (the rings of a path-gradient fill, pdf.ShapeNode2): its figures in the canvas' pixels. */
    public static pdf.ShapeNode2 buildShape(app.brush.PathBuilder path, AbstractCanvas canvas) {
        return app.util.ShapeNode2Factory.create(path.toPathData(null), canvas);
    }

    /**
     * The colour of a part that follows a system (or theme) colour, once that colour has become
     * color: the new colour with the part's own tint (fade, -1 darker .. 1 lighter) and
     * transparency applied.
     */
    public static Color2 resolveSystemColor(app.render.LayoutSystem chart, Color2 color, app.render.ColorValue source) {
        Color2 result = color.copy();
        if (source == null) {
            return result;
        }
        if (source.fade > 0) {
            result = app.render.Theme.tint(result, source.fade);
        } else if (source.fade < 0) {
            result = app.render.Theme.shade(-source.fade, result);
        }
        if (source.transparency > 0) {
            result = Color2.withAlpha((int) Math.round((1.0 - source.transparency) * (result.getAlpha() & 255)), result);
        }
        return result;
    }

    /**
     * Page.draw's layout step for the flat chart kinds, before the chart area is filled: the plot
     * rectangle starts as the chart area inside its border, and a legend with entries takes its
     * place in it (AppUtils.layoutBoundsAlt places the legend and shrinks the rectangle unless the
     * legend overlays the plot); the rest is kept as the page's plot bounds.
     */
    public static void beforeDraw(app.render.Page page) {
        IntRect[] plot = {page.getPlotArea()};
        app.render.Scroller legend = page.scroller;
        if (legend != null && legend.entries != null && legend.entries.getCount() > 0 && page.canvas != null) {
            app.util.AppUtils.layoutBoundsAlt(page.canvas, legend, plot);
        }
        IntRect bounds = page.plotBounds;
        bounds.left = plot[0].left;
        bounds.top = plot[0].top;
        bounds.width = plot[0].width;
        bounds.height = plot[0].height;
    }

    /**
     * Page.draw's painting step for the flat chart kinds, between the chart area's fill and its
     * border: the title (when it has text) and the legend entries (AppUtils.layoutItems lays them
     * out in the legend's bounds and draws them).
     */
    public static void afterDraw(app.render.Page page) {
        app.render.TextLine title = page.titleLine;
        if (title != null && title.hasText()) {
            title.draw();
        }
        app.render.Scroller legend = page.scroller;
        if (legend != null && legend.entries != null && legend.entries.getCount() > 0 && page.canvas != null) {
            app.util.AppUtils.layoutItems(page.canvas, legend);
        }
    }

    /** The balanced whole percentages of the Page model's pie points (prepareSeries), by point. */
    private static final java.util.WeakHashMap<app.render.Cell, Integer> POINT_PERCENTS = new java.util.WeakHashMap<>();

    /**
     * Rounds each point's share of the series to a whole percentage so that they add up to 100 (the
     * largest remainders take the odd points), for the pie labels that show percentages (the Page
     * model's twin of PieChartRenderer.balancePercentages).
     */
    public static void prepareSeries(app.render.SeriesPoints points) {
        int count = points.itemCount();
        double sum = 0;
        for (int i = 0; i < count; i++) {
            app.render.Cell point = points.getPoint(i);
            if (!point.hidden) {
                sum += Math.abs(point.threshold);
            }
        }
        int[] percents = new int[count];
        double[] remainders = new double[count];
        int total = 0;
        for (int i = 0; i < count; i++) {
            app.render.Cell point = points.getPoint(i);
            double exact = point.hidden || sum == 0 ? 0.0 : Math.abs(point.threshold) / sum * 100.0;
            percents[i] = (int) Math.floor(exact);
            remainders[i] = exact - percents[i];
            total += percents[i];
        }
        int left = sum == 0 ? 0 : 100 - total;
        while (left > 0) {
            int best = -1;
            for (int i = 0; i < count; i++) {
                if (best < 0 || remainders[i] > remainders[best]) {
                    best = i;
                }
            }
            if (best < 0 || remainders[best] <= 0) {
                break;
            }
            percents[best]++;
            remainders[best] = 0;
            left--;
        }
        synchronized (POINT_PERCENTS) {
            for (int i = 0; i < count; i++) {
                POINT_PERCENTS.put(points.getPoint(i), Integer.valueOf(percents[i]));
            }
        }
    }

    /** True when the point's data label is switched off. */
    public static boolean isLabelHidden(app.render.Cell point) {
        return point.labelHidden;
    }

    /** The box the data label of point index of series seriesIndex takes, at most width wide. */
    public static Size measureLabel(AbstractCanvas canvas, app.render.ElementList seriesList, int seriesIndex, int index,
            double fraction, float width, double angle) {
        app.render.Cell point = seriesList.getSeries(seriesIndex).children.getPoint(index);
        String text = pointLabelText(point, fraction);
        if (text.length() == 0) {
            return new Size(0, 0);
        }
        point.initFormat();
        app.render.ChartLayer label = point.format;
        IntSize size = measureText(canvas, text, label.getRotation(), label.textStyle.getFont(),
                new Size(width, Float.MAX_VALUE), 1, 1);
        return new Size(size.width, size.height);
    }

    /** Draws the data label of point index of series seriesIndex of the page, centred in bounds. */
    public static void drawLabel(AbstractCanvas canvas, app.render.Page page, int seriesIndex, int index, double fraction,
            app.geometry.Bounds bounds, double angle) {
        app.render.Cell point = page.seriesList.getSeries(seriesIndex).children.getPoint(index);
        String text = pointLabelText(point, fraction);
        if (text.length() == 0) {
            return;
        }
        app.render.ChartLayer label = point.format;
        TextOptions options = new TextOptions(TextOptions.defaults());
        options.align = 1;
        options.justify = 1;
        Color2 color = label.textStyle.getColor();
        canvas.drawTextInBox(text, label.textStyle.getFont(), color == null ? null : new app.geometry.EmptyShader(color),
                bounds.x, bounds.y, bounds.width, bounds.height, options);
    }

    /**
     * A pie point's label: its own text when set, else the parts its flags ask for, joined by ", "
     * (a new line between category and percentage alone, as AxisLabel.getSeparator): series name
     * (clipped), category (wrapped: the point's x value, else its number), value (showTitle),
     * percentage (multiLine; the balanced whole percentage when prepareSeries gave one).
     */
    private static String pointLabelText(app.render.Cell point, double fraction) {
        point.initFormat();
        app.render.ChartLayer label = point.format;
        if (label.text != null && label.text.length() > 0) {
            return label.text;
        }
        String separator = label.multiLine && label.wrapped && !label.showTitle && !label.clipped ? "\n" : ", ";
        StringBuilder text = new StringBuilder();
        app.render.ChartSeries2 series = point.parentSheet.owner;
        if (label.clipped && series.getName() != null) {
            text.append(series.getName());
        }
        if (label.wrapped) {
            appendPart(text, separator, point.cellValue != null ? String.valueOf(point.cellValue) : String.valueOf(point.indexInSheet() + 1));
        }
        if (label.showTitle) {
            double value = point.threshold;
            appendPart(text, separator, value == Math.rint(value) && Math.abs(value) < 1e15 ? String.valueOf((long) value) : String.valueOf(value));
        }
        if (label.multiLine) {
            Integer balanced;
            synchronized (POINT_PERCENTS) {
                balanced = POINT_PERCENTS.get(point);
            }
            appendPart(text, separator, (balanced != null ? balanced.intValue() : (int) Math.round(fraction * 100.0)) + "%");
        }
        return text.toString();
    }

    private static void appendPart(StringBuilder text, String separator, String part) {
        if (text.length() > 0) {
            text.append(separator);
        }
        text.append(part);
    }
}
