package app.render;

/**
 * The calculation frame's task that evaluates a cell's formula tokens (Cell2.emit sets payload to
 * the token reader, then ScriptCursor.runWithRecovery runs it for the cell) and hands the result
 * to the cell. A failure marks the cell calculated with an error.
 */
public final class TokenTask implements Listener {
    public BlockWriter payload;

    @Override
    public final void onStart(ScriptCursor cursor) {
    }

    @Override
    public final void onChange(ScriptCursor cursor, Cell2 cell) {
        // Class 0 keeps each token's own operand class; payload must be set before this runs.
        cell.assignResult(cursor, new TokenEvaluator(cursor, this.payload, 0).result());
    }

    @Override
    public final void onUpdate(ScriptCursor cursor, Cell2 cell) {
        // Status 2 marks the failed calculation; onEnd resets it to 0.
        cell.setStatus((byte) 2);
        // Only a cell without a value gets the error value; an existing value is kept.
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
