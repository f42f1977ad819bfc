package app.render;

/**
 * Wraps a range and, past startIndex, pads it out to a columnCount by rowCount grid that yields NA
 * cells.
 */
public final class PagedCursor extends EdgePaddedSequence {

    public PagedCursor(final int width, final CellRangeView style) {
        super(width, style);
    }

    @Override
    public final int getFirstIndex() {
        return 0;
    }

    @Override
    public final int getLastRow() {
        return this.rowCount - 1;
    }

    @Override
    public final boolean atEnd() {
        return this.range.atEnd();
    }

    @Override
    public final int getIndexOrStart() {
        final int n = this.range.getIndexOrStart();
        // A negative index from the wrapped range means it has none, so padding starts at
        // startIndex.
        return (n < 0) ? this.startIndex : n;
    }

    @Override
    public final Formattable getFirstCell() {
        return this.range.getFirstCell();
    }

    @Override
    public final CellRangeView split() {
        final CellRangeView range = this.range.split();
        return (range == null) ? null : new PagedCursor(this.columnCount, range);
    }

    @Override
    public final int getLastIndex() {
        return this.columnCount * this.rowCount - 1;
    }

    @Override
    public final Formattable getLastCell() {
        return this.range.getLastCell();
    }

    @Override
    public final CellRangeView slice(final ScriptCursor ctx) {
        final CellRangeView range = this.range.slice(ctx);
        return new PagedCursor(this.columnCount, range);
    }

    @Override
    public final int getLastColumn() {
        return this.columnCount - 1;
    }

    /**
     * Below startIndex the wrapped range is tried first; if it cannot seek, the position drops to
     * the first padding column, row 0. Always reports success.
     */
    @Override
    public final boolean seek(final int n, final int n2) {
        if (n < this.startIndex) {
            if (this.range.seek(n, n2)) {
                this.nested = true;
                this.column = this.range.getEndRow();
                this.row = this.range.getStyleIndex();
            } else {
                this.nested = false;
                this.column = this.startIndex;
                this.row = 0;
            }
        } else {
            this.column = n;
            this.row = n2;
            this.nested = false;
        }
        return true;
    }

    @Override
    public final int count() {
        final int area = this.range.count();
        // A negative count from the range means unknown, so the area up to startIndex is used,
        // e.g. startIndex 3 and 10 rows gives 30.
        return (area < 0) ? (this.startIndex * this.rowCount) : area;
    }

    @Override
    public final Formattable styleOrBlank() {
        return this.nested ? this.range.styleOrBlank() : ErrorConstant.NA;
    }

    /**
     * Inside the range, positions follow it until it runs out, then switch to padding at
     * startIndex. In padding, rows run 0 to rowCount-1 and each column wrap resets row to 0; false
     * once column reaches columnCount.
     */
    @Override
    public final boolean advance() {
        if (this.nested) {
            if (this.range.advance()) {
                this.column = this.range.getEndRow();
                this.row = this.range.getStyleIndex();
                return true;
            }
            this.nested = false;
            this.column = this.startIndex;
        } else {
            if (++this.row < this.rowCount) {
                return true;
            }
            if (++this.column >= this.columnCount) {
                return false;
            }
        }
        this.row = 0;
        return true;
    }
}
