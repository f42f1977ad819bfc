package app.render;

/**
 * A data point of a chart series that has a format of its own (PointList's entries): the point's
 * index in the series and its own format (text font, extra fonts and event handler), null until set.
 */
public final class DataPoint {
    public int index;
    public SeriesFormat pointFormat;

    /**
     * Only the index is set here; pointFormat stays null until assigned.
     */
    public DataPoint(int index) {
        this.index = index;
    }
}
