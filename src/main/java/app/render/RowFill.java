package app.render;

/**
 * The row expander for a small inner view: its stored window is the inner view's rows, and every
 * position outside the window is NA. Walks the window in row-major order and reports whether the
 * inner view has an entry at the current position.
 */
public final class RowFill extends RowExpander {
    public RowFill(int period, CellRangeView inner) {
        super(period, inner);
    }

    @Override
    public final int getLastRowIndex() {
        // Linear index of the last cell of the window, e.g. 3 rows of 4 give 11.
        return this.limit * this.length - 1;
    }

    @Override
    public final Formattable getFirstMatched() {
        return this.atEnd ? this.inner.getFirstMatched() : this.inner.getLastCell();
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
        return this.length - 1;
    }

    @Override
    public final int getCellCount() {
        return this.limit - 1;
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
        if (col >= this.length) {
            // past the row's last cell: the start of the next row
            row++;
            col = 0;
        }
        this.depth = row;
        this.mark = col;
        boolean z = false;
        if (row < this.limit && this.inner.containsIndex(row, col)) {
            this.atStart = true;
            this.padStart = this.inner.getEndRow();
            this.padEnd = this.inner.getStyleIndex();
            z = this.padStart == row && this.padEnd == col;
        } else {
            this.atStart = false;
        }
        this.atEnd = z;
        return row < this.limit;
    }

    @Override
    public final boolean isVisible() {
        this.mark++;
        if (this.mark >= this.length) {
            this.depth++;
            if (this.depth < this.limit) {
                this.mark = 0;
            } else {
                return false;
            }
        }
        if (this.atEnd) {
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
        return normalize == null ? null : new RowFill(this.period, normalize);
    }

    @Override
    public final CellRangeView wrap(CellRangeView inner) {
        return new RowFill(this.period, inner);
    }

    @Override
    public final CellRangeView resolveRange(ScriptCursor scriptCursor) {
        return new RowFill(this.period, this.inner.resolveRange(scriptCursor));
    }
}
