package app.render;

/**
 * Argument set whose range arguments stand side by side, count of them from offset on: setEntry
 * fills those, and attach rebinds every other argument to its previous value.
 */
public final class OffsetArgumentMapping extends PatternSubsetBase {
    public final int offset;
    public final int count;

    public OffsetArgumentMapping(ScriptCursor cursor, FunctionCall call, Formattable[] args, int row, int column, int offset, int count) {
        super(row, column, call, cursor, args);
        this.offset = offset;
        this.count = count;
    }

    @Override
    public final void attach(ScriptCursor cursor) {
        super.attach(cursor);
        // Only arguments outside [offset, offset + count) go back to their previous value. Null
        // cells are left as they are.
        for (int index = 0; index < this.cellArray.length; index++) {
            if ((index < this.offset || index >= this.offset + this.count) && this.cellArray[index] != null) {
                this.cellList[index] = this.cellArray[index].getPrevious(cursor);
            }
        }
    }

    /** Entry i is the element of the i-th range argument; it is stored and false is returned. */
    @Override
    public final boolean setEntry(int index, Formattable entry) {
        // Nothing checks the index here, so it must be below count. A larger one writes into an
        // argument past the range ones.
        this.cellList[this.offset + index] = entry;
        return false;
    }

    @Override
    public final Measurable copyWith(ScriptCursor cursor) {
        // The cell list is cloned, so setEntry on the copy leaves this one's cells alone. A null
        // cursor keeps the base range.
        return new OffsetArgumentMapping(cursor == null ? this.baseRange : cursor, this.copiedRange, this.cellList.clone(), this.startIndex, this.endIndex, this.offset, this.count);
    }
}
