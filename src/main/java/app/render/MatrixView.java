package app.render;

/**
 * A two-dimensional range read into an array of cells as they are asked for. data holds the rows
 * of the range's stored part (its bounds), each row span cells wide and filled on first use; a
 * position (row, column) of the view is slot (row + rowOffset, column + colOffset) of data, and
 * slot (0, 0) is the range's first stored cell. Positions outside data hold the default cell.
 * When the rows (columns) follow the formula cell, the offsets include the cell's place in its
 * formula area (baseRow / baseColumn).
 */
public final class MatrixView extends AbstractView {
    public final Value[][] data;
    public final CellRangeView range;
    public final Formattable fill;
    public final int span;
    public final int rowCount;
    public final int colCount;
    public final int rowOffset;
    public final int colOffset;
    public final int baseRow;
    public final int baseColumn;
    public final boolean rowsFollow;
    public final boolean columnsFollow;
    /** The range's first stored row and column, which data's slot (0, 0) holds. */
    public final int minRow;
    public final int minCol;
    public int row;
    public int col;
    public boolean released;

    public MatrixView(Value[][] data, CellRangeView range, Formattable fill, int span, int rowCount, int colCount,
            int rowOffset, int colOffset, int baseRow, int baseColumn, boolean rowsFollow, boolean columnsFollow) {
        this.data = data;
        this.range = range;
        this.fill = fill;
        this.span = span;
        this.rowCount = rowCount;
        this.colCount = colCount;
        this.rowOffset = rowOffset;
        this.colOffset = colOffset;
        this.baseRow = baseRow;
        this.baseColumn = baseColumn;
        this.rowsFollow = rowsFollow;
        this.columnsFollow = columnsFollow;
        // Both are clamped at 0, so a negative bound reported by range reads as 0. getCell adds
        // them to every slot to get the range's coordinates.
        this.minRow = Math.max(range.getStartColumn(), 0);
        this.minCol = Math.max(range.getColumnCount(), 0);
        // The walk can only start after the fields are set, because firstRow() and firstCol() read
        // the offsets and sizes.
        clearCache();
    }

    // The positions whose slots lie in data: rows firstRow()..lastRow(), columns firstCol()..lastCol().
    public final int firstRow() {
        return Math.max(0, -this.rowOffset);
    }

    public final int lastRow() {
        // Example: rowCount 5, data.length 3 and rowOffset 1 give min(4, 1) = 1. Positions 0..1
        // then map to slots 1..2.
        return Math.min(this.rowCount - 1, this.data.length - 1 - this.rowOffset);
    }

    public final int firstCol() {
        // A negative offset skips positions: colOffset -2 makes position 2 the first column that
        // reaches slot 0.
        return Math.max(0, -this.colOffset);
    }

    public final int lastCol() {
        return Math.min(this.colCount - 1, this.span - 1 - this.colOffset);
    }

    public final boolean hasWindow() {
        // False when the offsets push every position past data. The walk then visits nothing and
        // the bound getters give -1.
        return firstRow() <= lastRow() && firstCol() <= lastCol();
    }

    public final boolean inWindow(int r, int c) {
        int slot = r + this.rowOffset;
        int cs = c + this.colOffset;
        // Checks both the view's own size and data's bounds, so getCell never indexes outside
        // data.
        return r >= 0 && c >= 0 && r < this.rowCount && c < this.colCount && slot >= 0 && slot < this.data.length && cs >= 0 && cs < this.span;
    }

    @Override
    public final Formattable getLastCell() {
        return this.fill != null ? this.fill : this.range.getLastCell();
    }

    @Override
    public final Formattable getCell(int r, int c) {
        if (!inWindow(r, c)) {
            // Positions outside the window all give the same default cell, fill if set, otherwise
            // the range's last cell.
            return getLastCell();
        }
        int slot = r + this.rowOffset;
        int cs = c + this.colOffset;
        Value[] cells = this.data[slot];
        if (cells == null) {
            // Rows are allocated span wide on first use. Untouched rows stay null.
            cells = this.data[slot] = new Value[this.span];
        }
        Value cell = cells[cs];
        if (cell == null) {
            // Read once from range at its own coordinates, then kept in data. range.getCell must
            // give a Value here, or the cast throws.
            cell = cells[cs] = (Value) this.range.getCell(slot + this.minRow, cs + this.minCol);
        }
        return cell;
    }

    @Override
    public final int getStartColumn() {
        // This getter and the next three report the window: first row, first column, last row,
        // last column. Each gives -1 when there is no window.
        return hasWindow() ? firstRow() : -1;
    }

    @Override
    public final int getColumnCount() {
        return hasWindow() ? firstCol() : -1;
    }

    @Override
    public final int getCellCount() {
        return hasWindow() ? lastRow() : -1;
    }

    @Override
    public final int getFirstRow() {
        return hasWindow() ? lastCol() : -1;
    }

    @Override
    public final int getColumnIndex() {
        return this.rowCount;
    }

    @Override
    public final int getSheetIndex() {
        return this.colCount;
    }

    @Override
    public final int getLastColumnIndex() {
        return this.range.getLastColumnIndex();
    }

    @Override
    public final boolean isMerged() {
        return this.rowsFollow;
    }

    @Override
    public final boolean isLocked() {
        return this.columnsFollow;
    }

    // The walk visits every position of the window, row by row.
    @Override
    public final void clearCache() {
        this.row = firstRow();
        // col starts one before firstCol(), so the first isVisible() lands on the first position.
        this.col = firstCol() - 1;
    }

    @Override
    public final boolean isVisible() {
        if (!hasWindow()) {
            return false;
        }
        // Row-major step. With rows 0..1 and columns 0..2 it visits (0,0) to (1,2), then row
        // becomes 2 and the walk ends.
        this.col++;
        if (this.col > lastCol()) {
            this.col = firstCol();
            this.row++;
        }
        return this.row <= lastRow();
    }

    @Override
    public final int getEndRow() {
        return this.row;
    }

    @Override
    public final int getStyleIndex() {
        return this.col;
    }

    @Override
    public final Formattable getFirstMatched() {
        return getCell(this.row, this.col);
    }

    @Override
    public final boolean containsIndex(int r, int c) {
        // The walk position moves even when (r, c) is outside the window, so getFirstMatched()
        // then gives the default cell.
        this.row = r;
        this.col = c;
        return inWindow(r, c);
    }

    @Override
    public final boolean isRowVisible(int index) {
        // A row-major index: colCount 3 and index 7 give (2, 1). colCount must not be 0.
        return containsIndex(index / this.colCount, index % this.colCount);
    }

    @Override
    public final CellRangeView trimRange(int column) {
        // A one-column window of this view. shiftRows gives a one-row window.
        return new WindowView(this, getLastColumnIndex(), 0, column, this.rowCount, column + 1);
    }

    @Override
    public final CellRangeView shiftRows(int r) {
        return new WindowView(this, getLastColumnIndex(), r, 0, r + 1, this.colCount);
    }

    @Override
    public final boolean isEmpty() {
        return true;
    }

    @Override
    public final boolean isEmpty2() {
        return this.released;
    }

    @Override
    public final void setSparse(boolean sparse) {
        this.released = sparse;
    }

    /** A view with its own walk over the same cells (and the same array of read cells). */
    @Override
    public final CellRangeView normalize() {
        // The new view shares data, so a cell read through either view is seen by both. Only the
        // walk state is separate.
        return new MatrixView(this.data, this.range, this.fill, this.span, this.rowCount, this.colCount, this.rowOffset,
                this.colOffset, this.baseRow, this.baseColumn, this.rowsFollow, this.columnsFollow);
    }

    @Override
    public final CellRangeView resolveRange(ScriptCursor cursor) {
        return normalize();
    }
}
