package app.render;

/**
 * The row expander for a large inner view: its stored window is all period rows, the rows at or
 * past limit holding NA. Walks the inner view's entries, then the NA rows cell by cell.
 */
public final class RowSplit extends RowExpander {

    public RowSplit(int period, CellRangeView inner) {
        super(period, inner);
    }

    @Override
    public final CellRangeView normalize() {
        CellRangeView inner = this.inner.normalize();
        return inner == null ? null : new RowSplit(period, inner);
    }

    @Override
    public final CellRangeView resolveRange(ScriptCursor pageState) {
        return new RowSplit(period, inner.resolveRange(pageState));
    }

    @Override
    public final CellRangeView wrap(CellRangeView inner) {
        return new RowSplit(period, inner);
    }

    @Override
    public final Formattable getFirstMatched() {
        return atEnd ? inner.getFirstMatched() : ErrorConstant.NA;
    }

    @Override
    public final Formattable getLastCell() {
        return inner.getLastCell();
    }

    @Override
    public final Formattable getFirstCell() {
        return inner.getFirstCell();
    }

    @Override
    public final boolean isEmpty() {
        return inner.isEmpty();
    }

    @Override
    public final int getFirstRow() {
        return length - 1;
    }

    @Override
    public final int getLastRowIndex() {
        // The last linear index of the full window, e.g. period 5 and length 3 give 14.
        return period * length - 1;
    }

    @Override
    public final int getStartColumn() {
        // The first stored row: the inner view's, or the first NA row when it stores none.
        int first = inner.getStartColumn();
        return first < 0 ? limit : first;
    }

    @Override
    public final int getCellCount() {
        return period - 1;
    }

    @Override
    public final int getColumnCount() {
        // The NA rows span every column.
        return 0;
    }

    @Override
    public final int getArea() {
        int first = inner.getArea();
        // The inner view's value, or else the linear index of the first NA cell, e.g. limit 2 and
        // length 3 give 6.
        return first < 0 ? limit * length : first;
    }

    /**
     * Always returns true; positions the cursor on the first inner entry at or after the given
     * cell, or else on the NA rows.
     */
    @Override
    public final boolean containsIndex(int row, int col) {
        if (row < limit && inner.containsIndex(row, col)) {
            this.atStart = true;
            this.padStart = inner.getEndRow();
            this.padEnd = inner.getStyleIndex();
            // The walk follows the inner entry. atEnd marks that isVisible must advance the inner
            // view.
            this.depth = this.padStart;
            this.mark = this.padEnd;
            this.atEnd = true;
            return true;
        }
        this.atStart = false;
        this.atEnd = false;
        // With no inner entry, a request inside the inner rows jumps to the start of the first NA
        // row. A request past limit is kept as given.
        if (row < limit) {
            this.depth = limit;
            this.mark = 0;
        } else {
            this.depth = row;
            this.mark = col;
        }
        return true;
    }

    @Override
    public final boolean isVisible() {
        if (this.atEnd) {
            if (this.inner.isVisible()) {
                this.padStart = this.inner.getEndRow();
                this.padEnd = this.inner.getStyleIndex();
                this.depth = this.padStart;
                this.mark = this.padEnd;
                return true;
            }
            this.atStart = false;
            this.atEnd = false;
            // The inner view is exhausted, so the walk moves to the NA rows. It gives false at
            // once when limit already reaches period.
            this.depth = limit;
            this.mark = 0;
            return this.depth < this.period;
        }
        // The NA rows are walked cell by cell up to period rows.
        this.mark++;
        if (this.mark >= this.length) {
            this.depth++;
            this.mark = 0;
            if (this.depth >= this.period) {
                return false;
            }
        }
        return true;
    }
}
