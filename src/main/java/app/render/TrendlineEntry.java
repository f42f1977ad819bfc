package app.render;

/**
 * A series entry of a chart's series list, as SeriesSource hands it out: the trendline of the page
 * model (LegendItem) and of the diagram model (the entries of ChartGroup).
 */
public interface TrendlineEntry {
}
