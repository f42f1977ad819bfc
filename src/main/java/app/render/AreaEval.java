package app.render;

/**
 * A block of cells of a worksheet: rowCount rows and columnCount columns from row, column.
 */
public final class AreaEval {
    public final CellArea area;
    public final Worksheet sheet;

    public AreaEval(int row, int column, int rowCount, int columnCount, Worksheet sheet) {
        // The ends are inclusive: row 2 with 3 rows spans rows 2 to 4. A count below 1 puts the
        // end before the start.
        this.area = CellArea.of(row, column, row + rowCount - 1, column + columnCount - 1);
        this.sheet = sheet;
    }

    public final int getRowCount() {
        return this.area.endRow - this.area.startRow + 1;
    }

    public final int getColumnCount() {
        return this.area.endColumn - this.area.startColumn + 1;
    }

    public final int getCellCount() {
        return getRowCount() * getColumnCount();
    }

    /**
     * The A1-style reference of the block, a single name for one cell.
     */
    public final String toRangeString() {
        String first = AttributeReader.cellName(this.area.startRow, this.area.startColumn, true, true);
        // A single cell gives just its own name, with no colon.
        if (this.area.startRow == this.area.endRow && this.area.startColumn == this.area.endColumn) {
            return first;
        }
        return first + ":" + AttributeReader.cellName(this.area.endRow, this.area.endColumn, true, true);
    }

    /**
     * The index-th cell of the block, row by row (a list control's item index in its fill range);
     * null when the index is outside the block or the cell does not exist.
     */
    public final CellRange getRange(int index) {
        int columns = getColumnCount();
        // A negative or too large index gives null instead of reading outside the block.
        if (index < 0 || index >= getCellCount()) {
            return null;
        }
        // Row by row: in a block 3 columns wide, index 4 is one row down and one column right of
        // the start.
        return this.sheet.getCellRaw(this.area.startRow + index / columns, this.area.startColumn + index % columns);
    }

    /** The index-th cell of the block (getRange): select(0) is its top-left cell. */
    public final CellRange select(int index) {
        return getRange(index);
    }
}
