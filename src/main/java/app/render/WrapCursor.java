package app.render;

/**
 * Walks a grid of length rows by limit cells in row-major order and reports whether the
 * inner view has an entry at the current position; unmatched positions take the inner range kind.
 */
public final class WrapCursor extends ColumnExpander {
    public WrapCursor(int i, CellRangeView cellRangeView) {
        super(i, cellRangeView);
    }

    @Override
    public final int getLastRowIndex() {
        // Linear index of the last cell, e.g. length 3, period 4, limit 4 gives 2*4+4-1 =
        // 11.
        return ((this.length - 1) * this.period) + this.limit - 1;
    }

    @Override
    public final Formattable getFirstMatched() {
        // Only a position the inner view actually sits on reports the inner current kind.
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
        // Rows here span the cell count, so a grid of 5 cells reports 0..4.
        return this.limit - 1;
    }

    @Override
    public final int getCellCount() {
        return this.length - 1;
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
    public final boolean containsIndex(int i, int i2) {
        boolean z = false;
        if (i2 < this.limit) {
            this.depth = i;
            this.mark = i2;
            // The inner view may land past the requested cell, so atEnd is set only when its
            // reported row and cell equal the target.
            if (!this.inner.containsIndex(i, i2)) {
                this.atStart = false;
            } else {
                this.atStart = true;
                this.padStart = this.inner.getEndRow();
                this.padEnd = this.inner.getStyleIndex();
                if (this.padStart == this.depth && this.padEnd == this.mark) {
                    z = true;
                }
            }
        } else {
            // Past the last cell: wrap to the start of the next row
            this.depth = i + 1;
            this.mark = 0;
            // Stepping past the final row leaves atStart false rather than seeking the inner view
            // out of range.
            if (this.depth >= this.length || !this.inner.containsIndex(this.depth, 0)) {
                this.atStart = false;
            } else {
                this.atStart = true;
                this.padStart = this.inner.getEndRow();
                this.padEnd = this.inner.getStyleIndex();
                if (this.padStart == this.depth && this.padEnd == this.mark) {
                    z = true;
                }
            }
        }
        this.atEnd = z;
        return true;
    }

    @Override
    public final boolean isVisible() {
        // Moves one cell, wrapping to cell 0 of the next row; returns false only after the last
        // row is passed.
        this.mark++;
        if (this.mark >= this.limit) {
            this.depth++;
            if (this.depth < this.length) {
                this.mark = 0;
            } else {
                return false;
            }
        }
        boolean z = false;
        // While atEnd, the inner view advances in step; otherwise it stays put until this cursor
        // reaches the position it last reported.
        if (this.atEnd) {
            if (this.inner.isVisible()) {
                this.padStart = this.inner.getEndRow();
                this.padEnd = this.inner.getStyleIndex();
                if (this.padEnd == this.mark && this.padStart == this.depth) {
                    z = true;
                }
                this.atEnd = z;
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
        if (normalize == null) {
            return null;
        }
        // The period carries over so the normalized cursor keeps the same grid shape.
        return new WrapCursor(this.period, normalize);
    }

    @Override
    public final CellRangeView wrap(CellRangeView inner) {
        return new WrapCursor(this.period, inner);
    }

    @Override
    public final CellRangeView resolveRange(ScriptCursor scriptCursor) {
        return new WrapCursor(this.period, this.inner.resolveRange(scriptCursor));
    }
}
