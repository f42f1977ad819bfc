/*
 * Wraps an inner range and stretches it along one axis to a fixed span. The inner range's own
 * positions are reported through the inner range, and positions past its cellCount up to span read
 * as ErrorConstant.NA. The dirty, current, pending, cellCount, span, horizontal and delegate
 * fields come from AxisWrapper. isVisible and isRowVisible move current, and getFirstMatched reads
 * it.
 */
package app.render;

public final class OffsetRange extends AxisWrapper {

    public OffsetRange(int span, CellRangeView inner) {
        super(span, inner);
    }

    /** The same span over another inner range (the resolved or narrowed one). */
    @Override
    public final CellRangeView wrap(CellRangeView inner) {
        return new OffsetRange(this.span, inner);
    }

    @Override
    public int getStartColumn() {
        // A horizontal wrapper keeps the inner start column and reports span − 1 as its cell
        // count, so span 5 gives 4. A vertical wrapper instead reports span − 1 as its first row
        // and keeps the inner column count.
        return this.horizontal ? this.delegate.getStartColumn() : 0;
    }

    @Override
    public int getFirstRow() {
        return this.horizontal ? 0 : this.span - 1;
    }

    @Override
    public int getColumnCount() {
        return this.horizontal ? 0 : this.delegate.getColumnCount();
    }

    @Override
    public int getCellCount() {
        return this.horizontal ? this.span - 1 : 0;
    }

    @Override
    public int getLastRowIndex() {
        return this.span - 1;
    }

    @Override
    public int getArea() {
        return this.delegate.getArea();
    }

    @Override
    public boolean isEmpty() {
        return this.delegate.isEmpty();
    }

    @Override
    public Formattable getFirstCell() {
        return this.delegate.getFirstCell();
    }

    @Override
    public Formattable getLastCell() {
        return this.delegate.getLastCell();
    }

    @Override
    public Formattable getFirstMatched() {
        // Right after the inner range has advanced (dirty, with current equal to pending), it
        // returns the inner range's first match. Otherwise positions below cellCount return the
        // inner range's last cell, and positions at or past it return NA.
        return (!this.dirty || this.current != this.pending) ? this.current < this.cellCount ? this.delegate.getLastCell() : ErrorConstant.NA : this.delegate.getFirstMatched();
    }

    @Override
    public boolean isVisible() {
        int i;
        if (this.dirty) {
            if (this.delegate.isVisible()) {
                i = this.delegate.getRowCount();
                this.pending = i;
            } else {
                this.dirty = false;
                i = this.cellCount;
            }
            this.current = i;
            return true;
        }
        return ++this.current < this.span;
    }

    @Override
    public boolean isRowVisible(int cellRecord) {
        if (cellRecord < this.cellCount) {
            if (this.delegate.isRowVisible(cellRecord)) {
                this.dirty = true;
                cellRecord = this.delegate.getRowCount();
                this.pending = cellRecord;
            } else {
                this.dirty = false;
                cellRecord = this.cellCount;
            }
        } else {
            this.dirty = false;
        }
        this.current = cellRecord;
        return true;
    }

    @Override
    public CellRangeView resolveRange(ScriptCursor origin) {
        CellRangeView resolved = this.delegate.resolveRange(origin);
        return new OffsetRange(this.span, resolved);
    }

    @Override
    public CellRangeView normalize() {
        CellRangeView resolved = this.delegate.normalize();
        if (resolved == null) {
            return null;
        }
        return new OffsetRange(this.span, resolved);
    }
}
