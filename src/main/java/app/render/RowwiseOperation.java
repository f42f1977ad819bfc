package app.render;

/**
 * An operation over two operands of different shapes (ArrayFormulaOps.broadcastOp): the result is
 * rows by cols, and an operand of a single row (hasContent) or a single column (isSingleCell) is
 * repeated along the other axis, as Excel broadcasts an array against a row or a column. The
 * operands are resolved views, so every position of the result is walked, in row order.
 */
public final class RowwiseOperation extends OpResult {
    public final int rows;
    public final int cols;
    /** the current position; col -1 before the first isVisible */
    public int row;
    public int col = -1;

    public RowwiseOperation(CellRangeView first, CellRangeView second, CellIterator operator, ScriptCursor context,
            int rows, int cols) {
        super(context, operator, first, second);
        this.rows = rows;
        this.cols = cols;
    }

    /** The value of an operand at (r, c), repeating a single row or a single column. */
    private static Formattable valueOf(CellRangeView operand, int r, int c) {
        // A single-row operand always reads row 0 and a single-column operand column 0. For
        // example, a 1x3 operand read at (2, 1) gives its (0, 1).
        return operand.getCell(operand.hasContent() ? 0 : r, operand.isSingleCell() ? 0 : c);
    }

    /** As OpResult: an error operand ends it with last(), else current() is the result. */
    private Formattable combine(Formattable a, Formattable b) {
        if (this.cursor.precedes(a) || this.cursor.contains(b)) {
            return this.cursor.last();
        }
        return this.cursor.current();
    }

    @Override
    public Formattable getCell(int r, int c) {
        return combine(valueOf(this.first, r, c), valueOf(this.second, r, c));
    }

    @Override
    public Formattable getFirstMatched() {
        if (this.cache == null) {
            // Computed once per position. Every move clears cache.
            this.cache = getCell(this.row, this.col);
        }
        return this.cache;
    }

    @Override
    public Formattable getLastCell() {
        return combine(this.first.getLastCell(), this.second.getLastCell());
    }

    /** Steps to the next position in row order; false past the last one. */
    @Override
    public boolean isVisible() {
        this.cache = null;
        this.resetPending = false;
        // The column wraps at cols, e.g. with cols 3, (0, 2) steps to (1, 0). Starting at col -1
        // makes the first call land on (0, 0).
        if (++this.col >= this.cols) {
            this.col = 0;
            this.row++;
        }
        return this.row < this.rows;
    }

    /** Moves to (r, c); every position inside the shape holds a value. */
    @Override
    public boolean containsIndex(int r, int c) {
        this.cache = null;
        if (c >= this.cols) {
            // past the row's last cell: the start of the next row
            r++;
            c = 0;
        }
        this.row = r;
        this.col = c;
        // False past the last row.
        return r < this.rows && c < this.cols;
    }

    @Override
    public boolean isRowVisible(int index) {
        // Row-major linear index, e.g. with cols 4, index 9 is (2, 1).
        return containsIndex(index / this.cols, index % this.cols);
    }

    @Override
    public int getEndRow() {
        return this.row;
    }

    @Override
    public int getStyleIndex() {
        return this.col;
    }

    @Override
    public int getColumnIndex() {
        return this.rows;
    }

    @Override
    public int getSheetIndex() {
        return this.cols;
    }

    /**
     * The window of computed cells is the whole shape: it starts at row 0 (getStartColumn), column
     * 0 (getColumnCount) and ends at row rows - 1 (getCellCount), column cols - 1 (getFirstRow),
     * the order RowFill reports its window in.
     */
    @Override
    public int getStartColumn() {
        return 0;
    }

    @Override
    public int getColumnCount() {
        return 0;
    }

    @Override
    public int getCellCount() {
        return this.rows - 1;
    }

    @Override
    public int getFirstRow() {
        return this.cols - 1;
    }

    @Override
    public CellRangeView resolveRange(ScriptCursor context) {
        return new RowwiseOperation(this.first.resolveRange(context), this.second.resolveRange(context),
                (CellIterator) this.cursor.copyWith(context), context, this.rows, this.cols);
    }

    /** Row r of the result, one row high. */
    @Override
    public CellRangeView shiftRows(int r) {
        // A one-row result is already its own row.
        if (this.rows == 1) {
            return this;
        }
        // An operand repeating one row is kept whole, and others are cut to row r. The cursor is
        // shared, not copied as in resolveRange.
        return new RowwiseOperation(this.first.hasContent() ? this.first : this.first.shiftRows(r),
                this.second.hasContent() ? this.second : this.second.shiftRows(r), this.cursor, null, 1, this.cols);
    }

    /** Column c of the result, one column wide. */
    @Override
    public CellRangeView trimRange(int c) {
        if (this.cols == 1) {
            return this;
        }
        // An operand repeating one column is kept whole, and others are cut to column c.
        return new RowwiseOperation(this.first.isSingleCell() ? this.first : this.first.trimRange(c),
                this.second.isSingleCell() ? this.second : this.second.trimRange(c), this.cursor, null, this.rows, 1);
    }

    /** True when neither operand holds stored cells, as ArrayOperation. */
    @Override
    public boolean isEmpty() {
        return this.first.isEmpty() && this.second.isEmpty();
    }

    /** A fresh walk over the same operation. */
    @Override
    public CellRangeView normalize() {
        // Same operands and cursor. The walk restarts before (0, 0).
        return new RowwiseOperation(this.first, this.second, this.cursor, null, this.rows, this.cols);
    }
}
