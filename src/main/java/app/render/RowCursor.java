package app.render;

/**
 * Walks every position of a rowCount by colCount grid while following the sparse positions
 * reported by the inner view.
 */
public final class RowCursor extends EdgePaddedSequence {
    public int matchRow;
    public int nextMatch;

    public RowCursor(int span, CellRangeView inner) {
        super(span, inner);
    }

    @Override
    public final boolean seek(int row, int col) {
        // Position is recorded before the bounds check, so a failed seek still moves the cursor.
        this.row = row;
        this.col = col;
        if (row >= this.rowCount) {
            return false;
        } else {
            boolean matched = this.inner.seek(row, col);
            if (matched) {
                this.contained = true;
                this.matchRow = this.inner.getEndRow();
                this.nextMatch = this.inner.getStyleIndex();
                // The inner seek may land on a later cell; it counts as a match only when its
                // position equals the one requested.
                matched = this.matchRow == this.row && this.nextMatch == this.col;
            } else {
                this.contained = false;
            }

            this.atMatch = matched;
            // Returns true for any in-range row even without a match; only row overflow fails.
            return true;
        }
    }

    @Override
    public final boolean advance() {
        // Row-major step: the column wraps to 0 and the row advances; false is returned once the
        // rows run out.
        ++this.col;
        if (this.col >= this.colCount) {
            ++this.row;
            if (this.row >= this.rowCount) {
                return false;
            }

            this.col = 0;
        }

        // After consuming a match the inner view moves on; when it is exhausted, contained is
        // cleared so no later position matches.
        if (this.atMatch) {
            if (!this.inner.advance()) {
                this.contained = false;
            } else {
                this.matchRow = this.inner.getEndRow();
                this.nextMatch = this.inner.getStyleIndex();
                if (this.nextMatch == this.col && this.matchRow == this.row) {
                    return true;
                }
            }

            this.atMatch = false;
        } else if (this.contained && this.nextMatch == this.col && this.matchRow == this.row) {
            this.atMatch = true;
        }

        return true;
    }

    @Override
    public final Formattable getValue() {
        // Unmatched positions take the inner view's last-cell value as their filler.
        return this.atMatch ? this.inner.getValue() : this.inner.getLastCell();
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
    public final CellRangeView normalize() {
        CellRangeView copy = this.inner.normalize();
        return copy == null ? null : new RowCursor(this.span, copy);
    }
    @Override
    public final CellRangeView resolveRange(ScriptCursor cursor) {
        CellRangeView resolved = this.inner.resolveRange(cursor);
        return new RowCursor(this.span, resolved);
    }

    @Override
    public final int getFirstIndex() {
        return 0;
    }

    @Override
    public final int getLastIndex() {
        // Indices are row-major; for 3 rows by 4 columns they run 0 to 11.
        return this.rowCount * this.colCount - 1;
    }
    @Override
    public final int getFirstRow() {
        return 0;
    }
    @Override
    public final int getStartColumn() {
        return 0;
    }

    @Override
    public final int getEnd() {
        return this.colCount - 1;
    }

    @Override
    public final int getRowLimit() {
        return this.rowCount - 1;
    }

    @Override
    public final boolean hasMore() {
        return true;
    }
}
