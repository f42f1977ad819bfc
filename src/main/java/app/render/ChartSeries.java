package app.render;

import app.geometry.FloatPoint;

/**
 * A trendline of a chart item in the DiagramNode model (ChartGroup's entries, ChartItem.plotArea);
 * LegendItem is its Page-model twin. type: 0 exponential, 1 linear, 2 logarithmic, 3 moving
 * average, 4 polynomial, 5 power.
 */
public final class ChartSeries {
    public DiagramNode context;
    public ChartGroup owner;
    /** the index it was added at (ChartGroup.getSeriesSize) */
    public int position;
    /** the sort key of ItemOrderComparator; ties go by the index in owner.items */
    public int order;
    public int type;
    /** polynomial degree */
    public int degree;
    /** moving-average period */
    public int period;
    public double intercept;
    /** the backward and forward forecast, in x units (widen the drawn x range) */
    public double minOffset;
    public double maxOffset;
    public boolean forceThrough;
    /** the fitted coefficients and their R squared (chart3 AxisLayout fits them) */
    public double[] coefficients;
    public double rSquared;
    /** the fit status: 0 ok (the fit runs), else the fit is skipped */
    public int status;
    /** whether the label shows the equation, and the R squared value */
    public boolean showEquation;
    public boolean showRSquared;
    public Line line;
    public AxisLabel label;
    /** the label position: the last point of the drawn trendline */
    public FloatPoint anchor;

    public ChartSeries(DiagramNode context, ChartGroup owner) {
        this.context = context;
        this.owner = owner;
    }

    /**
     * The legend name: Excel's automatic trendline name, the fit's short name and the series'
     * name in parentheses ("Linear (Series1)", "2 per. Mov. Avg. (Series1)").
     */
    public final String getName() {
        String kind;
        // Type 1 and any unknown code both give "Linear".
        switch (this.type) {
            case 0: kind = "Expon."; break;
            case 2: kind = "Log."; break;
            // Example: period 2 gives "2 per. Mov. Avg.".
            case 3: kind = this.period + " per. Mov. Avg."; break;
            case 4: kind = "Poly."; break;
            case 5: kind = "Power"; break;
            default: kind = "Linear"; break;
        }
        // Without an owner or series, the name is the fit name alone, such as "Poly.".
        ChartItem series = this.owner != null ? this.owner.context : null;
        return series != null ? kind + " (" + series.getName() + ")" : kind;
    }

    public final void release(boolean all) {
        // getName still works after release; the fit must be computed again, since the
        // coefficients are gone.
        this.line = null;
        this.label = null;
        this.coefficients = null;
    }
}
