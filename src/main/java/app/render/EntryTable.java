/*
 * Keeps one series' legend entries for a Page, each a LegendItem cast out of the shared items list
 * by its position.
 */
package app.render;


public final class EntryTable extends BaseList implements SeriesSource {
    public Page owner;
    public ChartSeries2 context;

    public EntryTable(Page owner, ChartSeries2 series) {
        super(0);
        this.owner = owner;
        this.context = series;
    }

    public final LegendItem getEntry(int index) {
        return (LegendItem) this.items.get(index);
    }

    /** The legend entry at index (ElementList collects a series' entries by it). */
    public final LegendItem getChild(int index) {
        return this.getEntry(index);
    }

    /**
     * Appends a new entry tagged with the series index and returns its position, which is the last
     * index of items after the add.
     */
    @Override
    public final int getSeriesSize(int index) {
        LegendItem series = new LegendItem(this.owner, this);
        series.seriesIndex = index;
        app.chart3.AxisLayout.addAndGetIndex(series, this.items);
        return this.items.size() - 1;
    }

    @Override
    public final TrendlineEntry getSeries(int index) {
        return (LegendItem) this.items.get(index);
    }
}
