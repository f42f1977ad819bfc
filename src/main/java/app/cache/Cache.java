package app.cache;

import app.render.AbstractStore;
import app.render.CellRange;
import app.render.CellValue3;
import app.render.RowCursor2;

/**
 * The cell entries of one stored row (a RowCursor2), kept by column. Subclasses decide how many
 * entries are held; the base loads an entry from the row's store and checks a held one.
 */
public abstract class Cache {
    public final int kind;
    public final Object store;

    public Cache(int kind, RowCursor2 store) {
        this.kind = kind;
        this.store = store;
    }

    /** The entry of the cell at a position of the row's store. */
    public abstract CellRange fetch(int index);

    /** The entry of a column, loading it (or creating the cell, when create is set) on a miss. */
    public abstract CellRange find(int column, boolean create, boolean direct);

    /** A held entry of the column, or null; nothing is loaded. */
    public abstract CellRange peek(int column);

    public abstract int getIndex();

    public abstract void setIndex(int index);

    public abstract void clear();

    /**
     * Looks the column up in the row's store. A missing cell is inserted at its place when create
     * is set; otherwise null is returned.
     */
    public CellRange loadEntry(int column, boolean create, boolean direct) {
        RowCursor2 row = (RowCursor2) store;
        AbstractStore cells = row.store;
        // A negative result encodes the insertion point as -(point) - 1, decoded below.
        int position = cells.indexOf(column);
        if (position < 0) {
            if (!create) {
                return null;
            }
            // The new cell goes at the place indexOf reported; writeRegion returns where it ended
            // up.
            position = cells.writeRegion(-position - 1, new CellValue3(column));
        }
        return new CellRange(position, row);
    }

    /**
     * Re-reads a held entry of the column from the row's store, which may have moved it; false
     * when the column is no longer stored.
     */
    public boolean tryUpdate(CellRange entry, int column, boolean create, boolean direct) {
        AbstractStore cells = ((RowCursor2) store).store;
        int position = cells.indexOf(column);
        if (position < 0) {
            // A missing column is never recreated here, whatever create says.
            return false;
        }
        // The entry is updated in place, so anyone holding it sees the new position and cell.
        entry.index = position;
        entry.cell = cells.readRange(position, entry.cell);
        return true;
    }
}
