package app.render;

/**
 * Position reached while parsing path data: the data index and the point index.
 */
public final class ParseCursor {
    /**
     * Both indexes start at 0.
     */
    public int index;
    public int pointIndex;
}
