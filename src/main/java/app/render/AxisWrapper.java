/*
 * Presents a delegate cell range as a fixed-length run along one axis, with the orientation read
 * once from the delegate's isSingleCell flag. Reads at or past the delegate's captured length
 * return ErrorConstant.NA instead of reaching the delegate. The current and pending positions and
 * the dirty flag are reset together by clearCache. Shifting or trimming along the wrapped axis
 * collapses the view to a SingleValueCursor; along the other axis the wrapper returns itself.
 */
package app.render;

public abstract class AxisWrapper extends DelegatingView {

    /**
     * Reported as the length, and as the column index (horizontal) or the sheet index (vertical).
     */
    public final int span;
    public final boolean horizontal;
    /**
     * Captured from the delegate at construction; cellAt and getCell compare indexes against it.
     */
    public final int cellCount;
    public int current, pending;

    public boolean dirty;

    public AxisWrapper(int span, CellRangeView view) {
        super(0, view);
        this.span = span;
        // delegate is assigned by the super constructor, so it can already be read here.
        this.horizontal = delegate.isSingleCell();
        this.cellCount = view.getLength();
    }

    @Override
    public final boolean isSingleCell() {
        return horizontal;
    }

    @Override
    public final int getColumnIndex() {
        // The orientation swaps the two indexes: with span 5, horizontal gives column 5 and sheet
        // 1, vertical gives column 1 and sheet 5.
        return horizontal ? span : 1;
    }

    @Override
    public final int getEndRow() {
        return horizontal ? current : 0;
    }

    @Override
    public final int getRowCount() {
        return current;
    }

    @Override
    public final int getSheetIndex() {
        return horizontal ? 1 : span;
    }

    @Override
    public final int getLength() {
        return span;
    }

    @Override
    public final boolean isEmptyRow() {
        return false;
    }

    @Override
    public final boolean hasContent() {
        return !horizontal;
    }

    @Override
    public final Formattable cellAt(int col) {
        // With cellCount 3, col 4 yields NA and the delegate is not consulted.
        return col < cellCount ? delegate.cellAt(col) : ErrorConstant.NA;
    }

    @Override
    public final boolean containsIndex(int row, int col) {
        // A vertical wrapper tests visibility by the column and a horizontal one by the row.
        return isRowVisible(!horizontal ? col : row);
    }

    @Override
    public final void clearCache() {
        delegate.clearCache();
        // The delegate is cleared first; both positions are then reset to -1 and the view is
        // marked dirty.
        current = -1;
        dirty = true;
        pending = -1;
    }

    @Override
    public final int getStyleIndex() {
        return horizontal ? 0 : current;
    }

    @Override
    public final Formattable getCell(int col, int row) {
        // Horizontal reads walk columns on row 0 and vertical reads walk rows on column 0; an
        // index past cellCount on the walked axis gives NA.
        if (horizontal) {
            if (col < cellCount) return delegate.getCell(col, 0);
        } else if (row < cellCount) {
            return delegate.getCell(0, row);
        }
        return ErrorConstant.NA;
    }

    @Override
    public final CellRangeView shiftRows(int delta) {
        if (horizontal) {
            // Only a horizontal wrapper collapses, to the value at column delta; trimRange below
            // collapses only a vertical one.
            Formattable value = getCell(delta, 0);
            int lastColumn = getLastColumnIndex();
            return new SingleValueCursor(lastColumn, value);
        }
        return this;
    }

    @Override
    public final CellRangeView trimRange(int newStartRow) {
        if (horizontal) return this;
        Formattable value = getCell(0, newStartRow);
        int lastColumn = getLastColumnIndex();
        return new SingleValueCursor(lastColumn, value);
    }
}
