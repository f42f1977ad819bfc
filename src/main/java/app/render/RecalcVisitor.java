package app.render;

/**
 * Walks an array formula's area for Cell2.recalculate (Worksheet.searchCell): with a status, every
 * formula cell of the area that is not calculated yet takes that status (2: the master already
 * holds the area's result, so the area counts as calculated); with a cursor, the array formula gave
 * nothing, and every such cell gets the empty result at its own position. Always false, so every
 * cell of the area is visited (as SharedCell.RangeUpdater and LayerUpdater).
 */
public final class RecalcVisitor implements ValueFilter {
    public final int status;
    public final ScriptCursor cursor;

    public RecalcVisitor(int status) {
        this.status = status;
        this.cursor = null;
    }

    public RecalcVisitor(ScriptCursor cursor) {
        this.status = -1;
        this.cursor = cursor;
    }

    @Override
    public final boolean test(AbstractStore store, int index) {
        if (store.getIndex(index) != 5) {
            return false;
        }
        Cell2 cell = (Cell2) store.getItem(index);
        if (cell.getStatus() == 2) {
            return false;
        }
        if (this.cursor == null) {
            cell.setStatus((byte) this.status);
        } else {
            this.cursor.row = cell.row;
            this.cursor.column = cell.col;
            cell.assignResult(this.cursor, BlankValue.INSTANCE);
        }
        return false;
    }
}
