package app.render;

/**
 * The shapes a TiledView gives for its slices: a one-row or one-column slice of the base, made as
 * long as the tiled view (positions past the slice read #N/A, as TiledView's own cells do).
 */
public final class RangeShapes {
    private RangeShapes() {
    }

    /**
     * The slice (one row, or one column when it is taller than one row) laid out over size
     * positions along its length: a one-row slice becomes 1 by size, a one-column slice size by 1.
     */
    public static CellRangeView excludeAxis(int size, CellRangeView slice) {
        // A getColumnIndex above 1 gives the size-by-1 shape, and anything else gives 1 by size.
        // For example, size 4 gives 4 by 1 or 1 by 4.
        if (slice.getColumnIndex() > 1) {
            return new GridCursor2(slice, size, 1);
        }
        return new GridCursor2(slice, 1, size);
    }
}
