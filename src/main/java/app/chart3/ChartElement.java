package app.chart3;

/**
 * Marks a part of a chart.
 */
public interface ChartElement {
}
