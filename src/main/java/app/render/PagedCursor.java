package app.render;

/**
 * Wraps a range and, past its own rows (innerRows), pads it out to a rows by columns grid that
 * yields NA cells.
 */
public final class PagedCursor extends EdgePaddedSequence {

    public PagedCursor(final int width, final CellRangeView style) {
        super(width, style);
    }

    @Override
    public final CellRangeView wrap(final CellRangeView source) {
        return new PagedCursor(this.rows, source);
    }

    @Override
    public final int getColumnCount() {
        return 0;
    }

    @Override
    public final int getFirstRow() {
        return this.columns - 1;
    }

    @Override
    public final boolean isEmpty2() {
        return this.inner.isEmpty2();
    }

    @Override
    public final int getStartColumn() {
        final int n = this.inner.getStartColumn();
        // A negative index from the wrapped range means it has none, so padding starts at
        // innerRows.
        return (n < 0) ? this.innerRows : n;
    }

    @Override
    public final Formattable getFirstCell() {
        return this.inner.getFirstCell();
    }

    @Override
    public final CellRangeView normalize() {
        final CellRangeView range = this.inner.normalize();
        return (range == null) ? null : new PagedCursor(this.rows, range);
    }

    @Override
    public final int getLastRowIndex() {
        return this.rows * this.columns - 1;
    }

    @Override
    public final Formattable getLastCell() {
        return this.inner.getLastCell();
    }

    @Override
    public final CellRangeView resolveRange(final ScriptCursor ctx) {
        final CellRangeView range = this.inner.resolveRange(ctx);
        return new PagedCursor(this.rows, range);
    }

    @Override
    public final int getCellCount() {
        return this.rows - 1;
    }

    /**
     * Below innerRows the wrapped range is tried first; if it cannot seek, the position drops to
     * the first padding row, column 0. Always reports success.
     */
    @Override
    public final boolean containsIndex(final int n, final int n2) {
        if (n < this.innerRows) {
            if (this.inner.containsIndex(n, n2)) {
                this.atEnd = true;
                this.depth = this.inner.getEndRow();
                this.mark = this.inner.getStyleIndex();
            } else {
                this.atEnd = false;
                this.depth = this.innerRows;
                this.mark = 0;
            }
        } else {
            this.depth = n;
            this.mark = n2;
            this.atEnd = false;
        }
        return true;
    }

    @Override
    public final int getArea() {
        final int area = this.inner.getArea();
        // A negative first index from the range means none, so the first padding cell is used,
        // e.g. innerRows 3 and 10 columns gives 30.
        return (area < 0) ? (this.innerRows * this.columns) : area;
    }

    @Override
    public final Formattable getFirstMatched() {
        return this.atEnd ? this.inner.getFirstMatched() : ErrorConstant.NA;
    }

    /**
     * Inside the range, positions follow it until it runs out, then switch to padding at
     * innerRows. In padding, columns run 0 to columns-1 and each row wrap resets the column to 0;
     * false once the row reaches rows.
     */
    @Override
    public final boolean isVisible() {
        if (this.atEnd) {
            if (this.inner.isVisible()) {
                this.depth = this.inner.getEndRow();
                this.mark = this.inner.getStyleIndex();
                return true;
            }
            this.atEnd = false;
            this.depth = this.innerRows;
        } else {
            if (++this.mark < this.columns) {
                return true;
            }
            if (++this.depth >= this.rows) {
                return false;
            }
        }
        this.mark = 0;
        return true;
    }
}
