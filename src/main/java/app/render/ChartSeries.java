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

    public final void release(boolean all) {
        this.line = null;
        this.label = null;
        this.coefficients = null;
    }
}
