/*
 * Presents the delegate transposed: getCell(row, column) reads the delegate's cell at (column,
 * row), and each size getter returns the delegate's value for the other axis. row, column and cell
 * hold the cursor position. containsIndex places the cursor just before a target, and isVisible
 * steps forward, skipping cells the delegate's containsCell accepts. span is passed to resizeView
 * whenever a derived range is built.
 */
package app.render;

/// Row slice wrapper.
public final class RowSliceCursor extends DelegatingView {
    /// Row slice range.
    public final int span;
    /// Current cell value.
    public Formattable cell;
    /// Row index.
    public int row;
    /// Column index.
    public int column;
    /// Creates a RowSlice.
    public RowSliceCursor(int span, CellRangeView delegate) {
        super(1, delegate);
        this.span = span;
    }
    @Override
    public int getColumnIndex() {
        return delegate.getSheetIndex();
    }
    @Override
    public int getLastColumnIndex() {
        return span;
    }
    @Override
    public int getEndRow() {
        return row;
    }
    @Override
    public int countFormulas(ScriptCursor exprMapper) {
        // A negative delegate count is returned as is; otherwise the superclass count is used.
        int count = delegate.countFormulas(exprMapper);
        return count < 0 ? count : super.countFormulas(exprMapper);
    }
    @Override
    public CellRangeView wrap(CellRangeView delegate) {
        return new RowSliceCursor(span, delegate);
    }
    @Override
    public CellRangeView cloneRange() {
        // The clone is the delegate itself, not transposed.
        return delegate;
    }
    @Override
    public final void clearCache() {
        // Leaves the cursor just before the first cell, so the next isVisible starts at row 0,
        // column 0.
        row = 0;
        column = -1;
    }
    @Override
    public int getColumnCount() {
        return delegate.getStartColumn();
    }
    @Override
    public int getFirstRow() {
        return delegate.getCellCount();
    }
    @Override
    public int getCellCount() {
        return delegate.getFirstRow();
    }
    @Override
    public int getStartColumn() {
        return delegate.getColumnCount();
    }
    @Override
    public boolean isEmpty() {
        return delegate.isEmpty();
    }
    @Override
    public boolean isEmpty2() {
        return delegate.isEmpty2();
    }
    @Override
    public boolean isRowVisible(int row) {
        // Splits a flat position by the delegate's width, with the remainder as the row: width 4
        // and position 9 give row 1, column 2.
        return containsIndex(row % delegate.getSheetIndex(), row / delegate.getSheetIndex());
    }
    @Override
    public Formattable getCell(int row, int column) {
        return delegate.getCell(column, row);
    }
    @Override
    public int getSheetIndex() {
        return delegate.getColumnIndex();
    }
    @Override
    public void setSparse(boolean sparse) {
        delegate.setSparse(sparse);
    }
    @Override
    public CellRangeView shiftRows(int startRow) {
        // Shifting and trimming swap over on the delegate, because its rows are this view's
        // columns; the two calls differ in the last resizeView flag.
        return delegate.trimRange(startRow).resizeView(0, delegate.getColumnIndex(), span, false);
    }
    @Override
    public CellRangeView trimRange(int rowCount) {
        return delegate.shiftRows(rowCount).resizeView(0, delegate.getSheetIndex(), span, true);
    }
    @Override
    public boolean containsIndex(int row, int column) {
        // For an isEmpty delegate, one plus getFirstRow and one plus getCellCount give the row and
        // column ends; otherwise its full counts do.
        int rend = delegate.isEmpty() ? 1 + delegate.getFirstRow() : delegate.getSheetIndex();
        int cend =  delegate.isEmpty() ? 1 + delegate.getCellCount() : delegate.getColumnIndex();
        this.row = row;
        // The column is set one before the target because isVisible increments it first, and a
        // column past the end moves to the next row. With cend 3, (1, 3) becomes row 2, column -1,
        // so the next step reads column 0 of row 2.
        if (column >= cend) {
            this.row++;
            this.column = -1;
        } else {
            this.column = column - 1;
        }
        // Past the last row, the cursor is parked at the end corner and false is returned.
        if (this.row >= rend)  {
            this.row = rend;
            this.column = cend;
            return false;
        }
        return isVisible();
    }
    @Override
    public CellRangeView expandRange(int row, int column, int rowSpan, int columnSpan) {
        // Expansion uses the delegate's sliceRange, and offsetRange below uses tileRange; both are
        // resized with this view's span.
        return delegate.sliceRange(row, column, rowSpan).resizeView(0, rowSpan, columnSpan, false);

    }
    @Override
    public CellRangeView offsetRange(int row, int column, int rowSpan, int columnSpan) {
        return delegate.tileRange(row, column, rowSpan).resizeView(0, rowSpan, columnSpan, true);
    }
    @Override
    public Formattable getFirstMatched() {
        return cell;
    }
    @Override
    public int getStyleIndex() {
        return column;
    }
    @Override
    public boolean isVisible() {
        int cend, rend;
        // Steps one column, wrapping to the next row, and returns false once the rows run out.
        column++;
        cend = delegate.isEmpty() ? 1 + delegate.getCellCount() : delegate.getColumnIndex();
        if (column >= cend) {
            if (++row >= (delegate.isEmpty() ? 1 + delegate.getFirstRow() : delegate.getSheetIndex())) {
                return false;
            }
            column = 0;
        }
        cell = delegate.getCell(column, row);
        // A cell the delegate's containsCell rejects is returned at once. Otherwise cells are
        // skipped until one is rejected, and false is returned if the end comes first.
        if (!delegate.containsCell(cell)) { return true; }
        rend = delegate.isEmpty() ? 1 + delegate.getFirstRow() : delegate.getSheetIndex();
        do {
            if (++column >= cend) {
                if (++row < rend) {
                    column = 0;
                } else {
                    return false;
                }
            }
            cell = delegate.getCell(column, row);
        } while (delegate.containsCell(cell));
        return true;
    }}
