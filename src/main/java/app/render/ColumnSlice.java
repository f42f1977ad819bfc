/*
 * Presents one column of a wrapped CellRangeView as a view of its own: cell lookups ignore the
 * requested column and always read the fixed column from the delegate, while the size getters
 * forward to differently named delegate getters. A cell counts as visible only when the delegate
 * contains it and the delegate's getEndRow equals the column. The entered flag makes the first
 * isVisible call check row 0 and sends later calls to the delegate, until clearCache resets it.
 * Range operations return SingleValueCursor wrappers or new ColumnSlice instances around derived
 * delegate views.
 */
package app.render;

public final class ColumnSlice extends DelegatingView {
    public final int column;
    /**
     * False until the first isVisible call; clearCache sets it back to false.
     */
    public boolean entered = false;

    public ColumnSlice(int column, CellRangeView cellRangeView) {
        super(1, cellRangeView);
        this.column = column;
    }

    @Override
    public final int getRowCount() {
        return this.delegate.getStyleIndex();
    }

    @Override
    public final int getStartColumn() {
        return 0;
    }

    @Override
    public final int getEndRow() {
        return 0;
    }

    @Override
    public final CellRangeView wrap(CellRangeView cellRangeView) {
        return new ColumnSlice(this.column, cellRangeView);
    }

    @Override
    public final int getLastRowIndex() {
        return this.delegate.getFirstRow();
    }

    @Override
    public final int getColumnIndex() {
        return 1;
    }

    @Override
    public final void clearCache() {
        this.entered = false;
        this.delegate.clearCache();
    }

    @Override
    public final int getCellCount() {
        return 0;
    }

    @Override
    public final boolean isRowVisible(int row) {
        // Both conditions must hold: the delegate contains the cell at this column and row, and
        // its getEndRow matches the column.
        return this.delegate.containsIndex(this.column, row) && this.delegate.getEndRow() == this.column;
    }

    @Override
    public final CellRangeView shiftRows(int rows) {
        return this;
    }

    @Override
    public final int getLength() {
        return this.delegate.getSheetIndex();
    }

    @Override
    public final CellRangeView offsetRange(int row, int start, int end, int count) {
        // The row picks one cell of the fixed column; start, end and count are not used.
        Formattable cell = this.delegate.getCell(this.column, row);
        int lastColumn = this.delegate.getLastColumnIndex();
        return new SingleValueCursor(lastColumn, cell);
    }

    @Override
    public final Formattable getCell(int columnIndex, int row) {
        return this.delegate.getCell(this.column, row);
    }

    @Override
    public final CellRangeView trimRange(int row) {
        Formattable cell = this.delegate.getCell(this.column, row);
        int lastColumn = this.delegate.getLastColumnIndex();
        return new SingleValueCursor(lastColumn, cell);
    }

    @Override
    public final boolean containsIndex(int columnIndex, int row) {
        return isRowVisible(row);
    }

    @Override
    public final CellRangeView expandRange(int row, int start, int end, int count) {
        // A range from 0 to the delegate's getSheetIndex keeps the same slice, so this is
        // returned; any narrower range tiles the delegate and wraps the result with the same
        // column.
        if (start != 0 || end != this.delegate.getSheetIndex()) {
            CellRangeView tileRange = this.delegate.tileRange(row, start, end);
            return new ColumnSlice(this.column, tileRange);
        }
        return this;
    }

    @Override
    public final int getArea() {
        return this.delegate.getColumnCount();
    }

    @Override
    public final Formattable getFirstMatched() {
        return this.delegate.getFirstMatched();
    }

    @Override
    public final boolean isVisible() {
        // On the first call only, row 0 is checked and entered is set, so later calls use the
        // delegate's own isVisible instead.
        if (!this.entered) {
            this.entered = true;
            if (!this.delegate.containsIndex(this.column, 0) || this.delegate.getEndRow() != this.column) {
                return false;
            }
            return true;
        } else if (this.delegate.isVisible() && this.delegate.getEndRow() == this.column) {
            return true;
        } else {
            return false;
        }
    }
}
