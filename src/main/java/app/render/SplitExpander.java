package app.render;

/**
 * The expandable range for a large inner view (as ProductSplit for ResizableRange): its stored
 * window is the whole row or column at the target length. Walks, in order, the inner view's
 * entries and the NA positions past the inner view's end.
 */
public final class SplitExpander extends ExpandableRange {

    public SplitExpander(int targetLen, CellRangeView inner) {
        super(targetLen, inner);
    }

    @Override
    public final CellRangeView normalize() {
        CellRangeView inner = this.inner.normalize();
        // A null normalized inner view gives null, not an expander over nothing.
        return inner == null ? null : new SplitExpander(this.targetLen, inner);
    }

    @Override
    public final CellRangeView resolveRange(ScriptCursor pageState) {
        return new SplitExpander(this.targetLen, this.inner.resolveRange(pageState));
    }

    @Override
    public final CellRangeView wrap(CellRangeView inner) {
        return new SplitExpander(this.targetLen, inner);
    }

    @Override
    public final Formattable getFirstMatched() {
        // atEnd is true only on an inner entry. NA positions give #N/A.
        return this.atEnd ? this.inner.getFirstMatched() : ErrorConstant.NA;
    }

    @Override
    public final Formattable getLastCell() {
        return this.inner.getLastCell();
    }

    @Override
    public final Formattable getFirstCell() {
        return this.inner.getFirstCell();
    }

    @Override
    public final boolean isEmpty() {
        return this.inner.isEmpty();
    }

    @Override
    public final int getFirstRow() {
        return this.cols - 1;
    }

    @Override
    public final int getLastRowIndex() {
        // The last linear position; for example, 4 rows of 5 give 19.
        return this.rows * this.cols - 1;
    }

    @Override
    public final int getStartColumn() {
        // The first stored row: row 0 when the inner view is narrower (NA cells at its right),
        // else the inner view's first, or the first NA row when it stores none.
        if (this.innerCols < this.cols) {
            return 0;
        }
        int first = this.inner.getStartColumn();
        return first < 0 ? this.innerRows : first;
    }

    @Override
    public final int getCellCount() {
        return this.rows - 1;
    }

    @Override
    public final int getColumnCount() {
        // The NA positions span every column.
        return 0;
    }

    @Override
    public final int getArea() {
        // The first stored position as a linear index in the extended width: the inner view's
        // first entry or the first NA position, whichever comes first.
        int firstNa = this.innerCols < this.cols ? this.innerCols : this.innerRows * this.cols;
        int first = this.inner.getArea();
        // An inner width of 0 would divide by zero. With no inner entry, only NA positions remain.
        if (first < 0 || this.innerCols == 0) {
            return firstNa;
        }
        // Maps the inner row-major index to the extended width. For example, with innerCols 3 and
        // cols 5, index 7 (row 2, col 1) becomes 2 * 5 + 1 = 11. The first NA position, 3, then
        // wins.
        int extended = first / this.innerCols * this.cols + first % this.innerCols;
        return Math.min(extended, firstNa);
    }

    /**
     * Always returns true; positions the cursor on the first inner entry or NA position at or after
     * the given cell.
     */
    @Override
    public final boolean containsIndex(int row, int col) {
        seek(row, col);
        return true;
    }

    @Override
    public final boolean isVisible() {
        // Advances to the first position after the current one.
        seek(this.depth, this.mark + 1);
        // Becomes false once the walk passes the last row.
        return this.depth < this.rows;
    }

    /** Moves to the first inner entry or NA position at or after (row, col), in row-major order. */
    private void seek(int row, int col) {
        while (true) {
            // Moving past the last column wraps to the start of the next row.
            if (col >= this.cols) {
                row++;
                col = 0;
            }
            // Rows from innerRows on and columns from innerCols on are NA. Once row reaches rows,
            // the walk has ended and isVisible returns false.
            if (row >= this.rows || row >= this.innerRows || col >= this.innerCols) {
                // an NA position (or past the end)
                this.depth = row;
                this.mark = col;
                this.atStart = false;
                this.atEnd = false;
                return;
            }
            // The inner cursor must land in this same row and inside the inner width. Otherwise
            // the row's inner entries are used up.
            if (this.inner.containsIndex(row, col) && this.inner.getEndRow() == row && this.inner.getStyleIndex() < this.innerCols) {
                this.depth = row;
                this.mark = this.inner.getStyleIndex();
                this.atStart = true;
                this.atEnd = true;
                return;
            }
            // No more inner entries in this row: its NA part, or the next row.
            if (this.innerCols < this.cols) {
                col = this.innerCols;
            } else {
                row++;
                col = 0;
            }
        }
    }
}
