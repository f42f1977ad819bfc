package app.render;

/**
 * Wraps a range and, past its own rows (length), pads it out to a period by limit grid that
 * yields NA cells.
 */
public final class PagedCursor extends EdgePaddedSequence {

    public PagedCursor(final int width, final CellRangeView style) {
        super(width, style);
    }

    @Override
    public final CellRangeView wrap(final CellRangeView source) {
        return new PagedCursor(this.period, source);
    }

    @Override
    public final int getColumnCount() {
        return 0;
    }

    @Override
    public final int getFirstRow() {
        return this.limit - 1;
    }

    @Override
    public final boolean isEmpty2() {
        return this.inner.isEmpty2();
    }

    @Override
    public final int getStartColumn() {
        final int n = this.inner.getStartColumn();
        // A negative index from the wrapped range means it has none, so padding starts at
        // length.
        return (n < 0) ? this.length : n;
    }

    @Override
    public final Formattable getFirstCell() {
        return this.inner.getFirstCell();
    }

    @Override
    public final CellRangeView normalize() {
        final CellRangeView range = this.inner.normalize();
        return (range == null) ? null : new PagedCursor(this.period, range);
    }

    @Override
    public final int getLastRowIndex() {
        return this.period * this.limit - 1;
    }

    @Override
    public final Formattable getLastCell() {
        return this.inner.getLastCell();
    }

    @Override
    public final CellRangeView resolveRange(final ScriptCursor ctx) {
        final CellRangeView range = this.inner.resolveRange(ctx);
        return new PagedCursor(this.period, range);
    }

    @Override
    public final int getCellCount() {
        return this.period - 1;
    }

    /**
     * Below length the wrapped range is tried first; if it cannot seek, the position drops to
     * the first padding row, column 0. Always reports success.
     */
    @Override
    public final boolean containsIndex(final int n, final int n2) {
        if (n < this.length) {
            if (this.inner.containsIndex(n, n2)) {
                this.atEnd = true;
                this.depth = this.inner.getEndRow();
                this.mark = this.inner.getStyleIndex();
            } else {
                this.atEnd = false;
                this.depth = this.length;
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
        // e.g. length 3 and limit 10 gives 30.
        return (area < 0) ? (this.length * this.limit) : area;
    }

    @Override
    public final Formattable getFirstMatched() {
        return this.atEnd ? this.inner.getFirstMatched() : ErrorConstant.NA;
    }

    /**
     * Inside the range, positions follow it until it runs out, then switch to padding at
     * length. In padding, columns run 0 to limit-1 and each row wrap resets the column to 0;
     * false once the row reaches period.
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
            this.depth = this.length;
        } else {
            if (++this.mark < this.limit) {
                return true;
            }
            if (++this.depth >= this.period) {
                return false;
            }
        }
        this.mark = 0;
        return true;
    }
}
