package app.render;

/**
 * The calculation frame's task that finishes a cell whose formula result is not final yet
 * (Cell2.assignResult sets value, then ScriptCursor.runWithRecovery runs it for the cell): the
 * value is resolved and stored in the cell. A failure marks the cell calculated and keeps its
 * last value, as the other tasks do; only an empty cell is given 0.
 */
public final class ValueTask implements Listener {
    public Formattable value;

    @Override
    public final void onStart(ScriptCursor cursor) {
    }

    @Override
    public final void onChange(ScriptCursor cursor, Cell2 cell) {
        cell.storeValue(cursor, (Value) this.value.getPrevious(cursor));
    }

    @Override
    public final void onUpdate(ScriptCursor cursor, Cell2 cell) {
        cell.setStatus((byte) 2);
        // Only a cell without a value gets 0 (type 6, the packed 2); an existing value is kept.
        if (cell.valueType == 0) {
            cell.valueType = 6;
            cell.value = 2;
        }
    }

    @Override
    public final void onEnd(Cell2 cell) {
        cell.setStatus((byte) 0);
    }
}
