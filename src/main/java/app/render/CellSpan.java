package app.render;

/**
 * A connector's rule (FConnectorRule): startRow / startCol are the list indexes of the shapes
 * the connector starts and ends at (-1 when not connected), endRow / endCol their connection sites.
 */
public final class CellSpan {
    /**
     * Both ends start unconnected (-1) until a shape index is set.
     */
    public int startRow = -1;
    public int startCol = -1;
    public int endRow;
    public int endCol;
}
