package app.cursor;

import app.render.AbstractStore;
import app.render.CellFormat2;
import app.render.RecordList2;
import app.render.RowCursor2;
import app.render.RowSet;
import app.render.Worksheet;

/**
 * Finds the row cursors of one sheet's row store (RowSet.cells). Subclasses decide how the cursors
 * they build are kept; the base searches the store, from the last position used, and adds a row
 * entry that is missing when it is asked to create it.
 */
public abstract class PatternBase {
    public final Worksheet sheet;
    public final RowSet rows;

    public PatternBase(Worksheet sheet, RowSet rows) {
        this.sheet = sheet;
        this.rows = rows;
    }

    /** Hands the sheet's new record pool to a kept cursor. */
    public abstract void accept(RecordList2 records);

    /** The cursor over the row entry at a position of the store. */
    public abstract RowCursor2 getCursor(int index);

    /** The last position used, the start of the next search (-1: none). */
    public abstract int getIndex();

    /** Drops what the subclass keeps. */
    public abstract void reset();

    public abstract void setIndex(int index);

    /** The cursor of a row key: a kept one when it still fits, else createCursor. */
    public abstract RowCursor2 seekCursor(int key, boolean create, boolean second, boolean third);

    /** The cursor of a row, or null when the row is not stored and create is false. */
    public RowCursor2 locate(int row, boolean create, boolean second, boolean third) {
        return seekCursor(row, create, second, third);
    }

    /**
     * Searches the store for the row key; a missing row gets a new entry, in the sheet's default
     * row format, at its place when create is set; otherwise null is returned.
     */
    public RowCursor2 createCursor(int key, boolean create, boolean second, boolean third) {
        AbstractStore cells = this.rows.cells;
        // A negative result carries the insertion point as -(point) - 1, which is decoded below.
        // For example, -3 means the row belongs at position 2.
        int position = cells.findNext(key, getIndex());
        if (position < 0) {
            if (!create) {
                return null;
            }
            // The position writeAt reports, not the one asked for, is the one looked up.
            position = insertRow(this.sheet, cells, key, -position - 1);
        }
        return getCursor(position);
    }

    /**
     * Whether a kept cursor still stands for a stored row. Other entries may have moved it, so it
     * is moved to the row's present position; a removed row is added again when create is set.
     */
    public static boolean matches(RowCursor2 cursor, boolean create, boolean second) {
        AbstractStore cells = cursor.schema.cells;
        int key = cursor.store.getCapacity();
        // The search starts from the last position the schema's pattern used, as in createCursor.
        int position = cells.findNext(key, cursor.schema.cursor.getIndex());
        if (position < 0) {
            if (!create) {
                // The row is gone and may not be added again.
                return false;
            }
            position = insertRow(cursor.sheet, cells, key, -position - 1);
        }
        cursor.store.removeAt(position);
        return true;
    }

    /** Drops the kept cursor and the last position, after the rows were changed in bulk. */
    public void clearCache() {
        // -1 marks that there is no last position, so the next search does not start from one the
        // bulk change may have moved.
        reset();
        setIndex(-1);
    }

    /**
     * Shared by createCursor and matches: writes the row of key at position, in the sheet's
     * default row format for that key.
     */
    private static int insertRow(Worksheet sheet, AbstractStore cells, int key, int position) {
        CellFormat2 format = new CellFormat2();
        format.readFrom(key, sheet);
        return cells.writeAt(position, format);
    }
}
