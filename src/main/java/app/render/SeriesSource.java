package app.render;

/**
 * Series looked up by index, with their sizes.
 */
public interface SeriesSource {
    Entry2 getSeries(int index);

    int getSeriesSize(int index);
}
