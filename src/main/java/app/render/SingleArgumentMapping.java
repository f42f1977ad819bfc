package app.render;

/**
 * Argument set with one range argument, at position index: setEntry stores the element of that
 * range there, and attach rebinds every other argument to its previous value.
 */
public final class SingleArgumentMapping extends PatternSubsetBase {
    public final int index;

    public SingleArgumentMapping(ScriptCursor cursor, FunctionCall call, Formattable[] args, int row, int column, int index) {
        super(row, column, call, cursor, args);
        this.index = index;
    }

    @Override
    public final void attach(ScriptCursor cursor) {
        super.attach(cursor);
        for (int i = 0; i < this.cellArray.length; i++) {
            // The range argument's slot is skipped because setEntry fills it. Null arguments have
            // no previous value to rebind.
            if (i != this.index && this.cellArray[i] != null) {
                this.cellList[i] = this.cellArray[i].getPrevious(cursor);
            }
        }
    }

    /** The one range argument's element is stored and false is returned. */
    @Override
    public final boolean setEntry(int i, Formattable entry) {
        this.cellList[this.index] = entry;
        return false;
    }

    @Override
    public final Measurable copyWith(ScriptCursor cursor) {
        // A null cursor keeps baseRange. The slots are cloned so that setEntry on the copy does
        // not write into this mapping's array.
        return new SingleArgumentMapping(cursor == null ? this.baseRange : cursor, this.copiedRange, this.cellList.clone(), this.startIndex, this.endIndex, this.index);
    }
}
