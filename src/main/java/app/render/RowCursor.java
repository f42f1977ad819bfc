/*
 * A cursor over a grid of period rows by limit columns that reports, at each position, whether it
 * coincides with the next position exposed by the inner view. containsIndex seeds the position and
 * the first inner match. isVisible steps one cell at a time and advances the inner view after a
 * match is consumed. getFirstMatched returns the inner matched value at a match and the inner last
 * cell elsewhere. Those calls mutate the shared fields depth, mark, atStart and atEnd, so they
 * must be made in that order.
 */
package app.render;

/**
 * Walks every position of a period by limit grid while following the sparse positions
 * reported by the inner view.
 */
public final class RowCursor extends EdgePaddedSequence {
    /**
     * Row and column of the inner view's current match, taken from its getEndRow and
     * getStyleIndex.
     */
    public int matchRow;
    public int nextMatch;

    public RowCursor(int span, CellRangeView inner) {
        super(span, inner);
    }

    @Override
    public final CellRangeView wrap(CellRangeView source) {
        return new RowCursor(this.period, source);
    }

    @Override
    public final boolean containsIndex(int row, int col) {
        this.depth = row;
        this.mark = col;
        // Rows past the grid are rejected. Any row below period is accepted, even when the inner
        // view has no match there.
        if (row >= this.period) {
            return false;
        } else {
            boolean matched = this.inner.containsIndex(row, col);
            if (matched) {
                this.atStart = true;
                this.matchRow = this.inner.getEndRow();
                this.nextMatch = this.inner.getStyleIndex();
                // atEnd is set only when the inner match lies exactly at the requested row and
                // column.
                matched = this.matchRow == this.depth && this.nextMatch == this.mark;
            } else {
                this.atStart = false;
            }

            this.atEnd = matched;
            return true;
        }
    }

    @Override
    public final boolean isVisible() {
        ++this.mark;
        // At limit the column wraps to 0 in the next row. Past the last row the method returns
        // false without resetting mark.
        if (this.mark >= this.limit) {
            ++this.depth;
            if (this.depth >= this.period) {
                return false;
            }

            this.mark = 0;
        }

        // After consuming a match the inner view moves on; when it is exhausted, atStart is
        // cleared so no later position matches.
        if (this.atEnd) {
            if (!this.inner.isVisible()) {
                this.atStart = false;
            } else {
                this.matchRow = this.inner.getEndRow();
                this.nextMatch = this.inner.getStyleIndex();
                if (this.nextMatch == this.mark && this.matchRow == this.depth) {
                    return true;
                }
            }

            this.atEnd = false;
        } else if (this.atStart && this.nextMatch == this.mark && this.matchRow == this.depth) {
            this.atEnd = true;
        }

        return true;
    }

    @Override
    public final Formattable getFirstMatched() {
        // At a match this yields the inner view's matched value; elsewhere it yields the inner
        // last cell as padding.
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
    public final CellRangeView normalize() {
        CellRangeView copy = this.inner.normalize();
        // A null normalized inner view makes the whole result null.
        return copy == null ? null : new RowCursor(this.period, copy);
    }
    @Override
    public final CellRangeView resolveRange(ScriptCursor cursor) {
        CellRangeView resolved = this.inner.resolveRange(cursor);
        return new RowCursor(this.period, resolved);
    }

    @Override
    public final int getArea() {
        return 0;
    }

    @Override
    public final int getLastRowIndex() {
        // Index of the last grid cell; for example, period 3 and limit 4 give 11.
        return this.period * this.limit - 1;
    }
    @Override
    public final int getStartColumn() {
        return 0;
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
    public final int getCellCount() {
        return this.period - 1;
    }

    @Override
    public final boolean isEmpty2() {
        return true;
    }
}
