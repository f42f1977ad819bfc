/*
 * Wraps one value so it can stand where a range view is expected: every cell query returns that
 * value and every size query answers as for one cell. pending makes isVisible return true once and
 * then false, and clearCache re-arms it, so each pass yields the value once; BlankValue.INSTANCE
 * is never armed. marked only stores what setSparse was given and is reported by isEmpty2.
 */
package app.render;

/**
 * View over one value that acts like a one-cell range. BlankValue.INSTANCE marks it as empty,
 * which makes the bound queries return -1.
 */
public final class SingleValueCursor extends AbstractView {
    public final Formattable value;
    /**
     * Reported by getLastColumnIndex and compared against by offsetRange and expandRange.
     */
    public final int order;
    public boolean marked = false;
    public boolean pending = false;

    public SingleValueCursor(Formattable value) {
        this.value = value;
        // A null value is accepted here and gets order 5. It is not BlankValue.INSTANCE, so it is
        // armed for iteration.
        this.order = value == null ? 5 : value.getIndex2();
        if (value != BlankValue.INSTANCE) {
            this.pending = true;
        }
    }

    public SingleValueCursor(int sortOrder, Formattable value) {
        this.value = value;
        this.order = sortOrder;
        if (value != BlankValue.INSTANCE) {
            this.pending = true;
        }
    }

    @Override
    public int getRowCount() {
        return 0;
    }

    @Override
    public int getColumnCount() {
        return this.value == BlankValue.INSTANCE ? -1 : 0;
    }

    @Override
    public int getFirstRow() {
        return this.value == BlankValue.INSTANCE ? -1 : 0;
    }

    @Override
    public Formattable evaluateValues(double[] buffer, ScriptCursor cursor, CellFlags flags) {
        return findFirst(buffer, this.value, cursor, flags);
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public int getStartColumn() {
        return this.value == BlankValue.INSTANCE ? -1 : 0;
    }

    @Override
    public Formattable getFirstCell() {
        return this.value;
    }

    @Override
    public int getEndRow() {
        return 0;
    }

    @Override
    public boolean isSingleCell() {
        return true;
    }

    /**
     * normalize and resolveRange build a fresh view with the same order and value, so pending
     * starts armed again unless the value is blank and marked starts false; cloneRange returns
     * this instead.
     */
    @Override
    public CellRangeView normalize() {
        return new SingleValueCursor(this.order, this.value);
    }

    @Override
    public int getLastRowIndex() {
        return this.value == BlankValue.INSTANCE ? -1 : 0;
    }

    @Override
    public int countFormulas(ScriptCursor cursor) {
        // Returns 0 when the value's getPrevious result for cursor reports isText, otherwise -1.
        return this.value.getPrevious(cursor).isText() ? 0 : -1;
    }

    @Override
    public int getColumnIndex() {
        return 1;
    }

    @Override
    public CellRangeView cloneRange() {
        return this;
    }

    @Override
    public Formattable cellAt(int col) {
        return this.value;
    }

    @Override
    public Formattable getLastCell() {
        return this.value;
    }

    @Override
    public boolean containsCell(Formattable cell) {
        return sameOrCovers(cell, this.value);
    }

    @Override
    public CellRangeView resolveRange(ScriptCursor newCursor) {
        return new SingleValueCursor(this.order, this.value);
    }

    @Override
    public boolean isRowVisible(int row) {
        return row == 0;
    }

    @Override
    public void clearCache() {
        if (this.value != BlankValue.INSTANCE) {
            this.pending = true;
        }
    }

    @Override
    public int getCellCount() {
        return this.value == BlankValue.INSTANCE ? -1 : 0;
    }

    @Override
    public int getLastColumnIndex() {
        return this.order;
    }

    @Override
    public int getSheetIndex() {
        return 1;
    }

    @Override
    public boolean isEmptyRow() {
        return true;
    }

    @Override
    public boolean isEmpty2() {
        return this.marked;
    }

    /**
     * Only buffer[0] is filled. A result reporting isText is returned cast to ErrorConstant, and
     * any other result gives null.
     */
    @Override
    public ErrorConstant computeMatrix(double[][] buffer, ScriptCursor cursor, CellFlags flags) {
        Formattable result = findFirst(buffer[0], this.value, cursor, flags);
        return result.isText() ? (ErrorConstant) result : null;
    }

    @Override
    public boolean hasContent() {
        return true;
    }

    @Override
    public CellRangeView shiftRows(int rows) {
        return this;
    }

    @Override
    public int getLength() {
        return 1;
    }

    @Override
    public CellRangeView offsetRange(int srcRow, int srcCol, int row, int col) {
        // A matching order reuses this view; a different column yields a new view of the same
        // value with that column as its order, so order 5 and col 2 give order 2.
        if (col == this.order) {
            return this;
        }
        return new SingleValueCursor(col, this.value);
    }

    @Override
    public Formattable getCell(int row, int col) {
        return this.value;
    }

    @Override
    public CellRangeView trimRange(int dx) {
        return this;
    }

    @Override
    public boolean containsIndex(int row, int col) {
        // True only for row 0 and column 0, while isRowVisible checks only the row.
        return row == 0 && col == 0;
    }

    @Override
    public boolean isVisible() {
        if (this.pending) {
            this.pending = false;
            return true;
        }
        return false;
    }

    @Override
    public int getStyleIndex() {
        return 0;
    }

    @Override
    public CellRangeView sliceRange(int startRow, int endRow, int maxCols) {
        return this;
    }

    /**
     * Only colCount is compared with order, following the same reuse rule as offsetRange; the
     * other arguments do not affect the result.
     */
    @Override
    public CellRangeView expandRange(int startRow, int startCol, int rowCount, int colCount) {
        if (colCount == this.order) {
            return this;
        }
        return new SingleValueCursor(colCount, this.value);
    }

    @Override
    public int getArea() {
        return this.value == BlankValue.INSTANCE ? -1 : 0;
    }

    @Override
    public CellRangeView tileRange(int dx, int dy, int count) {
        return this;
    }

    @Override
    public Formattable getFirstMatched() {
        return this.value;
    }

    @Override
    public boolean isBoundary() {
        return false;
    }

    @Override
    public void setSparse(boolean value) {
        this.marked = value;
    }
}
