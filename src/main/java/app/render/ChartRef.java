package app.render;

/**
 * A reference from a worksheet to one of its charts.
 */
public final class ChartRef {
}
