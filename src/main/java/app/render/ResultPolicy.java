package app.render;

/**
 * Joins the cells of several criteria results (ReferenceResolver.combine: the TRUE / FALSE ranges
 * that CellCriterion makes for COUNTIFS, SUMIFS ...), position by position. With all, a position
 * is TRUE when every criterion's cell is TRUE, and the first other cell ends the walk as FALSE;
 * without, a position is TRUE as soon as one cell is. An error cell ends the walk as that error.
 * It serves both as the pair operation of two results (CellIterator: precedes takes the first,
 * contains the second) and as the combiner of more (StyleProvider: setEntry takes each in turn).
 */
public final class ResultPolicy implements CellIterator, StyleProvider {
    public ScriptCursor cursor;
    public final boolean all;
    /** The value that ended the walk at the current position; null while none did. */
    public Formattable stop;

    public ResultPolicy(ScriptCursor cursor, boolean all) {
        this.cursor = cursor;
        this.all = all;
    }

    /** Takes one cell: true when it decides the position (stop then holds the result). */
    private boolean decides(Formattable cell) {
        if (cell.isText()) {
            this.stop = cell;
            return true;
        }
        boolean met = cell instanceof BooleanNode && ((BooleanNode) cell).getValue3();
        if (met != this.all) {
            this.stop = met ? BooleanNode.TRUE : BooleanNode.FALSE;
            return true;
        }
        return false;
    }

    @Override
    public final boolean precedes(Formattable value) {
        this.stop = null;
        return decides(value);
    }

    @Override
    public final boolean contains(Formattable value) {
        return decides(value);
    }

    /** The result when no cell decided: TRUE when all had to hold, FALSE when any had to. */
    @Override
    public final Formattable current() {
        return this.all ? BooleanNode.TRUE : BooleanNode.FALSE;
    }

    @Override
    public final Formattable advance(boolean forward) {
        return current();
    }

    @Override
    public final Formattable last() {
        return this.stop;
    }

    @Override
    public final boolean hasNext() {
        return true;
    }

    @Override
    public final boolean setEntry(int index, Formattable entry) {
        if (index == 0) {
            this.stop = null;
        }
        return decides(entry);
    }

    @Override
    public final void restart() {
        this.stop = null;
    }

    @Override
    public final Formattable getLeft() {
        return current();
    }

    @Override
    public final Formattable getOrCreate(boolean create) {
        return current();
    }

    /** The kind of a criteria combination, as CellCriterion's. */
    @Override
    public final int getIndex() {
        return 15;
    }

    @Override
    public final boolean isValid() {
        return true;
    }

    @Override
    public final Measurable copyWith(ScriptCursor cursor) {
        return new ResultPolicy(cursor == null ? this.cursor : cursor, this.all);
    }

    @Override
    public final void attach(ScriptCursor cursor) {
        this.cursor = cursor;
    }

    @Override
    public final void reset() {
        this.stop = null;
    }
}
