/*
 * Steps a cursor of depth and mark through length steps of period slots, wrapping an inner
 * CellRangeView and handing control to it wherever it reports a match on the current depth.
 * containsIndex seeds the cursor and isVisible advances it, so containsIndex runs first; both
 * share the inherited atStart, atEnd, padStart, padEnd, depth and mark fields. While atEnd is set
 * the inner view drives the walk and supplies getFirstMatched, otherwise NA is returned.
 */
package app.render;

public final class BoundedIterator extends ColumnExpander {

    public BoundedIterator(int period, CellRangeView inner) {
        super(period, inner);
    }

    @Override
    public final CellRangeView normalize() {
        CellRangeView inner = this.inner.normalize();
        // A null from the inner normalize propagates as null rather than a wrapper around nothing.
        return inner == null ? null : new BoundedIterator(period, inner);
    }

    @Override
    public final CellRangeView resolveRange(ScriptCursor pageState) {
        CellRangeView inner = this.inner.resolveRange(pageState);
        return new BoundedIterator(period, inner);
    }

    @Override
    public final CellRangeView wrap(CellRangeView inner) {
        return new BoundedIterator(period, inner);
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
        return period - 1;
    }

    @Override
    public final int getLastRowIndex() {
        // Flattened last position over all steps, e.g. period 3 and length 4 give 11, while
        // getFirstRow gives 2.
        return period * length - 1;
    }

    @Override
    public final int getStartColumn() {
        return 0;
    }

    @Override
    public final int getCellCount() {
        return length - 1;
    }

    @Override
    public final boolean containsIndex(int secondaryIndex, int valueIndex) {
        // Always returns true; the flags set here decide what getFirstMatched and isVisible do
        // next. Below limit the inner view is asked directly, and only an inner match whose end
        // row equals secondaryIndex switches to inner mode at that row and style index.
        if (valueIndex < limit) {
            if (inner.containsIndex(secondaryIndex, valueIndex)) {
                this.atStart = true;
                this.padStart = inner.getEndRow();
                int pad2 = inner.getStyleIndex();
                this.padEnd = pad2;
                int pad1 = this.padStart;
                if (pad1 == secondaryIndex) {
                    this.depth = pad1;
                    this.mark = pad2;
                    this.atEnd = true;
                } else {
                    this.depth = secondaryIndex;
                    this.mark = this.limit;
                    this.atEnd = false;
                }
            } else {
                this.atStart = false;
                this.atEnd = false;
                this.depth = secondaryIndex;
                this.mark = this.limit;
            }
        } else {
            // At or past limit the cursor stays at this position and probes the inner view at
            // column 0 of the next step, saving its end row and style index so isVisible can
            // switch over when depth reaches that row.
            this.depth = secondaryIndex;
            this.mark = valueIndex;
            this.atEnd = false;
            secondaryIndex++;
            if (secondaryIndex < length && inner.containsIndex(secondaryIndex, 0)) {
                this.atStart = true;
                this.padStart = inner.getEndRow();
                this.padEnd = inner.getStyleIndex();
            } else {
                this.atStart = false;
            }
        }
        return true;
    }

    @Override
    public final int getColumnCount() {
        int nextIndex = inner.getColumnCount();
        // A negative inner answer, as an empty inner view gives, is replaced by limit; getArea
        // below does the same.
        return nextIndex < 0 ? limit : nextIndex;
    }

    @Override
    public final int getArea() {
        int nextIndex = inner.getArea();
        return nextIndex < 0 ? limit : nextIndex;
    }

    @Override
    public final boolean isVisible() {
        // Outside inner mode mark counts up to period, then depth moves on and mark restarts at
        // limit; false comes only once depth reaches length. E.g. period 3, mark 2, depth 0,
        // length 2: mark becomes 3, depth 1, and the walk continues.
        if (!this.atEnd) {
            ++this.mark;
            if (this.mark >= this.period) {
                this.depth++;
                if (this.depth >= this.length)
                    return false;
                if (this.atStart)
                    if (this.depth == this.padStart) {
                        this.mark = this.padEnd;
                        this.atEnd = true;
                        return true;
                    }
                this.mark = this.limit;
            }
        } else if (this.inner.isVisible()) {
            this.padStart = this.inner.getEndRow();
            this.padEnd = this.inner.getStyleIndex();
            if (this.padStart == this.depth) {
                this.mark = this.inner.getStyleIndex();
            } else {
                this.mark = this.limit;
                this.atEnd = false;
            }
        } else {
            this.mark = this.limit;
            this.atEnd = false;
            this.atStart = false;
        }
        return true;
    }
}
