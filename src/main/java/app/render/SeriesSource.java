/*
 * Supplies a trendline entry and a size for each series index.
 */
package app.render;

public interface SeriesSource {
    TrendlineEntry getSeries(int index);

    int getSeriesSize(int index);
}
