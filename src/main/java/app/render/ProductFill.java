package app.render;

/**
 * ResizableRange for a small inner view (RowFill in two directions): its stored window is the inner
 * view's rows at the full width, and every position outside it is NA. Walks the window in row-major
 * order and reports whether the inner view has an entry at the current position; positions past
 * the inner view's width read NA.
 */
public final class ProductFill extends ResizableRange {
    public int padStart;
    public int padEnd;

    public ProductFill(CellRangeView inner, int rows, int cols) {
        super(inner, rows, cols);
    }

    @Override
    public final int getLastRowIndex() {
        // Linear index of the last cell of the window, e.g. 3 inner rows extended to 5 columns give 14.
        return this.innerRows * this.cols - 1;
    }

    @Override
    public final Formattable getFirstMatched() {
        if (this.atEnd) {
            return this.inner.getFirstMatched();
        }
        // Off an inner entry, a column inside the inner view's width reads the inner view's last
        // cell, and a column past it reads NA.
        return this.mark < this.innerCols ? this.inner.getLastCell() : ErrorConstant.NA;
    }

    @Override
    public final Formattable getFirstCell() {
        return ErrorConstant.NA;
    }

    @Override
    public final Formattable getLastCell() {
        return ErrorConstant.NA;
    }

    @Override
    public final boolean isEmpty() {
        return true;
    }

    @Override
    public final int getStartColumn() {
        return 0;
    }

    @Override
    public final int getFirstRow() {
        return this.cols - 1;
    }

    @Override
    public final int getCellCount() {
        // This is the last row index of the window. Only the inner view's rows are stored.
        return this.innerRows - 1;
    }

    @Override
    public final int getArea() {
        return 0;
    }

    @Override
    public final int getColumnCount() {
        return 0;
    }

    @Override
    public final boolean containsIndex(int row, int col) {
        if (col >= this.cols) {
            // past the row's last cell: the start of the next row
            row++;
            col = 0;
        }
        // The cursor keeps the row in depth and the column in mark.
        this.depth = row;
        this.mark = col;
        // The inner view's next entry at or after the position (a position past its width looks
        // from the start of its next row).
        int innerRow = row;
        int innerCol = col;
        if (innerCol >= this.innerCols) {
            innerRow++;
            innerCol = 0;
        }
        boolean z = false;
        // Past the inner view's rows the inner view is not asked. In that case atStart stays false
        // and no entry is pending.
        if (innerRow < this.innerRows && this.inner.containsIndex(innerRow, innerCol)) {
            this.atStart = true;
            // padStart and padEnd hold the row and column of the inner view's next entry, which
            // may lie ahead of the cursor.
            this.padStart = this.inner.getEndRow();
            this.padEnd = this.inner.getStyleIndex();
            z = this.padStart == row && this.padEnd == col;
        } else {
            this.atStart = false;
        }
        this.atEnd = z;
        // The result is always true, because every window position is either an inner entry or NA.
        return true;
    }

    @Override
    public final boolean isVisible() {
        this.mark++;
        // Past the row's last column the cursor wraps to column 0 of the next row. Past the last
        // inner row the walk ends.
        if (this.mark >= this.cols) {
            this.depth++;
            if (this.depth < this.innerRows) {
                this.mark = 0;
            } else {
                return false;
            }
        }
        if (this.atEnd) {
            // The cursor has left an entry, so the inner view steps to its next one. Once the
            // inner view is exhausted, no entry is pending any more.
            if (this.inner.isVisible()) {
                this.padStart = this.inner.getEndRow();
                this.padEnd = this.inner.getStyleIndex();
                this.atEnd = this.padEnd == this.mark && this.padStart == this.depth;
            } else {
                this.atStart = false;
                this.atEnd = false;
            }
        } else if (this.atStart && this.padEnd == this.mark && this.padStart == this.depth) {
            this.atEnd = true;
        }
        return true;
    }

    @Override
    public final CellRangeView normalize() {
        CellRangeView normalize = this.inner.normalize();
        // When the inner view normalizes to null, the result is null too.
        return normalize == null ? null : new ProductFill(normalize, this.rows, this.cols);
    }

    @Override
    public final CellRangeView wrap(CellRangeView inner) {
        return new ProductFill(inner, this.rows, this.cols);
    }

    @Override
    public final CellRangeView resolveRange(ScriptCursor scriptCursor) {
        return new ProductFill(this.inner.resolveRange(scriptCursor), this.rows, this.cols);
    }
}
