package app.chart2;

import app.ads.di.AdFactory;
import app.geometry.Bounds;
import app.geometry.IntRect;
import app.geometry.IntSize;
import app.geometry.Size;
import app.geometry.TextOptions;
import app.render.AbstractCanvas;
import app.render.AxisLabel;
import app.render.CellModel;
import app.render.ChartItem;
import app.render.Color2;
import app.render.PieLayout;
import app.render.PieSlice;
import app.render.SliceList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shared chart drawing helpers, with one shared instance (current) that brushes create on first
 * use; also a text replacement in a builder, and the FIPS check of cipher algorithms.
 */
public class PieChartRenderer {
    public static final AdFactory ARC_ORDER = new AdFactory();
    public static PieChartRenderer current;

    /** Replaces every occurrence of target in the builder, left to right. */
    public static void replaceAll(String target, String replacement, StringBuilder builder) {
        // Each search resumes after the inserted text, so a replacement that contains target is
        // not matched again: replacing "a" by "aa" in "a" gives "aa".
        int index = builder.indexOf(target);
        while (index >= 0) {
            builder.replace(index, index + target.length(), replacement);
            index = builder.indexOf(target, index + replacement.length());
        }
    }

    /** Whether an algorithm of the given kind may be used; use is never restricted to FIPS algorithms. */
    public static boolean checkFipsCompatible(int kind) {
        return true;
    }

    /** The whole-number percentages balancePercentages gave each pie cell (they add up to 100). */
    private static final Map<CellModel, Integer> PERCENTS = new WeakHashMap<>();

    /**
     * Paints a pie plot (type code 44, the 3-D pie with its side wall, or 35) in frame: one slice per
     * series cell (value = cell.width, a locked cell counts 0 so slices keep the cells' indexes),
     * coloured by the cell's paint, back walls first, then the tops, then the front walls, then the
     * data labels.
     */
    public static void drawChart(IntRect frame, ChartItem item, AbstractCanvas canvas) {
        SliceList cells = item.seriesList;
        int count = cells.size();
        double[] values = new double[count];
        // The array has at least one slot, so colors[0] can be set even when the series list is
        // empty.
        Color2[] colors = new Color2[Math.max(count, 1)];
        colors[0] = Color2.white();
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            CellModel cell = cells.get(i);
            // Locked cells still take a slot, with value 0, so values, colors and labels stay
            // indexed like the cells. Negative values count by their size.
            values[i] = cell.locked ? 0.0 : Math.abs(cell.width);
            colors[i] = cell.paint != null ? cell.paint.getState() : Color2.white();
        }
        double sum = 0;
        for (double value : values) {
            sum += value;
        }
        for (int i = 0; i < count; i++) {
            // A zero total gives every label a fraction of 0 instead of dividing by zero.
            labels[i] = labelText(cells.get(i), sum != 0 ? values[i] / sum : 0.0);
        }
        // the 3-D pies (types 45 and 48) show a side wall a tenth of their height deep; flat ones none
        float depthRatio = item.chartType == 45 || item.chartType == 48 ? 0.1F : 0.0F;
        PieLayout pie = new PieLayout(frame.left, frame.top, frame.width, frame.height, values, colors, depthRatio, labels, cells);
        pie.layout(item);
        PieSlice[] slices = pie.slices;
        // If the layout produced no slices, nothing is drawn, not even the labels.
        if (slices == null) {
            return;
        }
        // All back walls are painted before any top, and the front walls after all tops, so nearer
        // parts are painted over farther ones.
        for (PieSlice slice : slices) {
            slice.drawBackEdge(canvas);
        }
        for (PieSlice slice : slices) {
            slice.drawSlice(canvas);
        }
        for (PieSlice slice : slices) {
            slice.drawFrontEdge(canvas);
        }
        // Labels are drawn last so no slice covers them.
        pie.drawLabels(canvas, item);
    }

    /**
     * Rounds each cell's share of the pie to a whole percentage so that they add up to 100 (the
     * largest remainders take the odd points), for the labels that show percentages.
     */
    public static void balancePercentages(SliceList cells) {
        int count = cells.size();
        double sum = 0;
        for (int i = 0; i < count; i++) {
            CellModel cell = cells.get(i);
            if (!cell.locked) {
                sum += Math.abs(cell.width);
            }
        }
        int[] percents = new int[count];
        double[] remainders = new double[count];
        int total = 0;
        for (int i = 0; i < count; i++) {
            CellModel cell = cells.get(i);
            // Locked cells and an all-zero total get 0 percent. Example: three equal cells are
            // 33.33 each, floored to 33, which totals 99.
            double exact = cell.locked || sum == 0 ? 0.0 : Math.abs(cell.width) / sum * 100.0;
            percents[i] = (int) Math.floor(exact);
            remainders[i] = exact - percents[i];
            total += percents[i];
        }
        // These are the points still owed to reach 100. None are handed out when the total is
        // zero.
        int left = sum == 0 ? 0 : 100 - total;
        while (left > 0) {
            int best = -1;
            for (int i = 0; i < count; i++) {
                // The comparison is strict, so on equal remainders the lowest index wins. In the
                // three-equal-cells example the first cell gets 34.
                if (best < 0 || remainders[i] > remainders[best]) {
                    best = i;
                }
            }
            // Stops early when no cell has a fractional part left, for example when the floors
            // already add up to 100.
            if (best < 0 || remainders[best] <= 0) {
                break;
            }
            percents[best]++;
            // Zeroed so that no cell gets more than one extra point.
            remainders[best] = 0;
            left--;
        }
        // PERCENTS is a WeakHashMap, which is not thread-safe, so every read and write takes this
        // lock. Entries disappear once a cell is no longer referenced.
        synchronized (PERCENTS) {
            for (int i = 0; i < count; i++) {
                PERCENTS.put(cells.get(i), Integer.valueOf(percents[i]));
            }
        }
    }

    /** The box the data label of cell index of the series takes, at most width wide. */
    public static Size measureLabel(AbstractCanvas canvas, Object group, ChartItem series, int index, double fraction,
            float width, float fontRatio, double angle) {
        CellModel cell = series.seriesList.get(index);
        String text = labelText(cell, fraction);
        // An empty label takes no room and is not measured.
        if (text.length() == 0) {
            return new Size(0, 0);
        }
        AxisLabel label = cell.borderStyle;
        IntSize size = app.draw.ChartDrawUtils.measureText(canvas, text, (int) label.rotation, label.chart.font,
                new Size(width, Float.MAX_VALUE), 1, 1);
        return new Size(size.width, size.height);
    }

    /** Draws the data label of cell index of the series, centred in bounds. */
    public static void drawLabel(AbstractCanvas canvas, Object node, ChartItem series, int index, double fraction,
            Bounds bounds, double angle) {
        CellModel cell = series.seriesList.get(index);
        String text = labelText(cell, fraction);
        if (text.length() == 0) {
            return;
        }
        TextOptions options = new TextOptions(TextOptions.defaults());
        options.align = 1;
        options.justify = 1;
        canvas.drawTextInBox(text, cell.borderStyle.chart.font, null, bounds.x, bounds.y, bounds.width, bounds.height, options);
    }

    /**
     * A pie label: its own text when set, else the parts its flags ask for, in Excel's order, joined
     * by the label's separator: series name (clipped), category name (wrapped), value (showTitle),
     * percentage (multiLine; the balanced whole percentage when there is one).
     */
    private static String labelText(CellModel cell, double fraction) {
        AxisLabel label = cell.borderStyle;
        if (label == null || !label.visible) {
            return "";
        }
        String own = label.getText();
        if (own != null && own.length() > 0) {
            return own;
        }
        StringBuilder text = new StringBuilder();
        String separator = label.getSeparator();
        if (label.clipped && cell.sheet != null && cell.sheet.chart != null && cell.sheet.chart.getName() != null) {
            text.append(cell.sheet.chart.getName());
        }
        if (label.wrapped && cell.label != null) {
            append(text, separator, cell.label);
        }
        if (label.showTitle) {
            double value = cell.width;
            // Whole values print without a decimal point, so 5.0 shows as 5. The 1e15 bound keeps
            // the long cast exact; larger or fractional values use Double's text.
            append(text, separator, value == Math.rint(value) && Math.abs(value) < 1e15 ? String.valueOf((long) value) : String.valueOf(value));
        }
        if (label.multiLine) {
            Integer balanced;
            synchronized (PERCENTS) {
                balanced = PERCENTS.get(cell);
            }
            // Without a balanced entry, the percentage is rounded on its own: a fraction of 0.125
            // shows 13%.
            append(text, separator, (balanced != null ? balanced.intValue() : (int) Math.round(fraction * 100.0)) + "%");
        }
        return text.toString();
    }

    private static void append(StringBuilder text, String separator, String part) {
        // The separator goes only between parts, never before the first.
        if (text.length() > 0) {
            text.append(separator);
        }
        text.append(part);
    }
}
