package app.tasks;

import app.render.Cell2;
import app.render.CellRangeView;
import app.render.Listener;
import app.render.ScriptCursor;
import app.render.Value;

/**
 * The calculation frame's task that evaluates an array formula (Cell2 sets input to the master
 * cell's evaluated tokens, then ScriptCursor.runWithRecovery runs it for the master cell): the
 * result is the formula's value as a range of cells. A failure marks the master calculated with an
 * error and leaves no result.
 */
public final class ArrayTask implements Listener {
    public Value input;
    public CellRangeView result;

    @Override
    public final void onStart(ScriptCursor cursor) {
    }

    @Override
    public final void onChange(ScriptCursor cursor, Cell2 cell) {
        // Cleared first so that, if getNumFormat throws, no result from an earlier run is left
        // behind.
        this.result = null;
        // input must be set before this runs; a null input throws NullPointerException.
        this.result = this.input.getNumFormat(cursor, false);
    }

    @Override
    public final void onUpdate(ScriptCursor cursor, Cell2 cell) {
        this.result = null;
        // The status codes 2 and 0 are set and reset in pairs: 2 here on failure, 0 in onEnd.
        cell.setStatus((byte) 2);
        // Only a cell without a value gets the error value; an existing value is kept.
        if (cell.valueType == 0) {
            cell.valueType = 6;
            cell.value = 2;
        }
    }

    @Override
    public final void onEnd(Cell2 cell) {
        // Runs at the end of both paths, so the status set on failure does not outlast the task.
        cell.setStatus((byte) 0);
    }
}
