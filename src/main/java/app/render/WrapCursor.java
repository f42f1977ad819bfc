package app.render;

/**
 * Walks a grid of rowCount rows by cellCount cells in row-major order and reports whether the
 * inner view has an entry at the current position; unmatched positions take the inner range kind.
 */
public final class WrapCursor extends BorderedWrapper {
    public WrapCursor(int i, CellRangeView cellRangeView) {
        super(i, cellRangeView);
    }

    @Override
    public final int cellIndex() {
        // Linear index of the last cell, e.g. rowCount 3, stride 4, cellCount 4 gives 2*4+4-1 =
        // 11.
        return ((this.rowCount - 1) * this.stride) + this.cellCount - 1;
    }

    @Override
    public final Formattable currentKind() {
        // Only a position the inner view actually sits on reports the inner current kind.
        return this.matched ? this.inner.currentKind() : this.inner.getRangeKind();
    }

    @Override
    public final Formattable getDefaultKind() {
        return ErrorConstant.NA;
    }

    @Override
    public final Formattable getRangeKind() {
        return ErrorConstant.NA;
    }

    @Override
    public final boolean isValid() {
        return true;
    }

    @Override
    public final int firstRow() {
        return 0;
    }

    @Override
    public final int lastRow() {
        // Rows here span the cell count, so a grid of 5 cells reports 0..4.
        return this.cellCount - 1;
    }

    @Override
    public final int lastIndex() {
        return this.rowCount - 1;
    }

    @Override
    public final int getFirstIndex() {
        return 0;
    }

    @Override
    public final int getStart() {
        return 0;
    }

    @Override
    public final boolean seekTo(int i, int i2) {
        boolean z = false;
        if (i2 < this.cellCount) {
            this.row = i;
            this.cell = i2;
            // The inner view may land past the requested cell, so matched is set only when its
            // reported row and cell equal the target.
            if (!this.inner.seekTo(i, i2)) {
                this.hasCell = false;
            } else {
                this.hasCell = true;
                this.padStart = this.inner.getEndRow();
                this.padEnd = this.inner.getStyleIndex();
                if (this.padStart == this.row && this.padEnd == this.cell) {
                    z = true;
                }
            }
        } else {
            // Past the last cell: wrap to the start of the next row
            this.row = i + 1;
            this.cell = 0;
            // Stepping past the final row leaves hasCell false rather than seeking the inner view
            // out of range.
            if (this.row >= this.rowCount || !this.inner.seekTo(this.row, 0)) {
                this.hasCell = false;
            } else {
                this.hasCell = true;
                this.padStart = this.inner.getEndRow();
                this.padEnd = this.inner.getStyleIndex();
                if (this.padStart == this.row && this.padEnd == this.cell) {
                    z = true;
                }
            }
        }
        this.matched = z;
        return true;
    }

    @Override
    public final boolean advance() {
        // Moves one cell, wrapping to cell 0 of the next row; returns false only after the last
        // row is passed.
        this.cell++;
        if (this.cell >= this.cellCount) {
            this.row++;
            if (this.row < this.rowCount) {
                this.cell = 0;
            } else {
                return false;
            }
        }
        boolean z = false;
        // While matched, the inner view advances in step; otherwise it stays put until this cursor
        // reaches the position it last reported.
        if (this.matched) {
            if (this.inner.advance()) {
                this.padStart = this.inner.getEndRow();
                this.padEnd = this.inner.getStyleIndex();
                if (this.padEnd == this.cell && this.padStart == this.row) {
                    z = true;
                }
                this.matched = z;
            } else {
                this.hasCell = false;
                this.matched = false;
            }
        } else if (this.hasCell && this.padEnd == this.cell && this.padStart == this.row) {
            this.matched = true;
        }
        return true;
    }

    @Override
    public final CellRangeView normalize() {
        CellRangeView normalize = this.inner.normalize();
        if (normalize == null) {
            return null;
        }
        // The stride carries over so the normalized cursor keeps the same grid shape.
        return new WrapCursor(this.stride, normalize);
    }

    @Override
    public final CellRangeView resolveRange(ScriptCursor scriptCursor) {
        return new WrapCursor(this.stride, this.inner.resolveRange(scriptCursor));
    }
}
