package app.render;

/**
 * The points of a series, each with its style properties.
 */
public interface SeriesCollection {
    StyleProperties pointAt(int index);

    /**
     * Adds a point with value and returns its style properties.
     */
    StyleProperties addPointValue(double value);
}
