package app.render;

/**
 * Rectangle given by its four edges.
 */
public final class LayoutRect {
    /**
     * Edges are stored as given; nothing here keeps left <= right or top <= bottom.
     */
    public int left;
    public int top;
    public int right;
    public int bottom;
}
