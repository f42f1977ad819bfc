package app.cache;

import app.render.CellRange;
import app.render.RowCursor2;

/**
 * The cell entries of a row of a sheet read by several threads at once (Worksheet.recalcOnLoad):
 * nothing is kept, so every lookup reads the row's store again.
 */
public final class RowCursor extends Cache {

    /**
     * Keeps no entries; each call reads the row's store again.
     */
    public RowCursor(RowCursor2 row) {
        super(3, row);
    }

    @Override
    public final CellRange fetch(int index) {
        // A new CellRange on every call, so two fetches of one index never share an object.
        return new CellRange(index, (RowCursor2) store);
    }

    @Override
    public final CellRange find(int column, boolean create, boolean direct) {
        return loadEntry(column, create, direct);
    }

    @Override
    public final CellRange peek(int column) {
        // Always null, since nothing is ever cached.
        return null;
    }

    @Override
    public final int getIndex() {
        // Always -1 and no state to clear, as no position is kept.
        return -1;
    }

    @Override
    public final void setIndex(int index) {
    }

    @Override
    public final void clear() {
    }
}
