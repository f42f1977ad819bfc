package app.render;

/**
 * Bounds copied from a cell range, plus a weight field.
 */
public final class MergedRegion {
    public int    weight;
    public int    left;
    public int    right;
    public int    top;
    public int    bottom;

    /**
     * The weight field is not set from the range and stays 0.
     */
    public MergedRegion(final CellRange cellRangeAddress8) {
        this.left   = cellRangeAddress8.left;
        this.right  = cellRangeAddress8.right;
        this.top    = cellRangeAddress8.top;
        this.bottom = cellRangeAddress8.bottom;
    }
}
