package app.render;

import app.brush.PathBuilder;
import app.geometry.FloatPoint;
import java.util.ArrayList;

/**
 * A series trendline of the chart page model (EntryTable's entries, ChartSeries2.legend). type:
 * 0 exponential, 1 linear, 2 logarithmic, 3 moving average, 4 polynomial, 5 power.
 */
public final class LegendItem implements TrendlineEntry {
    public Page context;
    public int seriesIndex;
    public int type;
    /** polynomial order */
    public int order;
    /** moving-average period */
    public int period;
    public double intercept;
    public boolean fixedIntercept;
    /** forecast backward and forward, in category units */
    public double minOffset;
    public double maxOffset;
    /** the fitted coefficients and their rSquared, set by GlyphIndexUtils.fitTrendlines */
    public double[] coefficients;
    public double rSquared;
    /** the fit status: 0 ok (the fit runs), else the fit is skipped */
    public int status;
    /** whether the label shows the equation, and the R squared value */
    public boolean showEquation;
    public boolean showRSquared;
    public ChartLineFormat line;
    public DataFormat format;
    /** the equation / R squared label (null until one is made, as ChartSeries.label) */
    public ChartLayer label;
    /** the label position */
    public FloatPoint anchor;
    /** the drawn trendline paths (GlyphIndexUtils adds one per drawn trendline) */
    public final ArrayList<PathBuilder> pathList = new ArrayList<>();
    /** the extent of the drawn trendline paths */
    public double xMax;
    public double yMax;

    public LegendItem(Page page, EntryTable table) {
        this.context = page;
    }

    public final int getFormType() {
        return this.type;
    }

    public final double[] getValues() {
        return this.coefficients;
    }

    public final double getValue() {
        return this.rSquared;
    }

    public final boolean hasLabel() {
        return this.showEquation;
    }

    public final boolean hasResult() {
        return this.showRSquared;
    }

    public final void release(boolean all) {
        this.line = null;
        this.format = null;
        this.coefficients = null;
    }
}
