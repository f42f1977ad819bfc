package app.render;

/**
 * Drives a registered layer (a table or array another cell is computing) before a cell reads it:
 * Worksheet.searchCell walks the layer's region with it, and every formula cell there that is not
 * calculated yet (status other than 2) is recalculated at its own position. Always false, so every
 * cell of the region is visited (as SharedCell's filter).
 */
public final class LayerUpdater implements ValueFilter {
    public final ScriptCursor cursor;
    public final ViewLayer layer;

    public LayerUpdater(ScriptCursor cursor, ViewLayer layer) {
        this.cursor = cursor;
        this.layer = layer;
    }

    @Override
    public final boolean test(AbstractStore store, int index) {
        // Only entries of index 5 are cast to Cell2; all others are skipped.
        if (store.getIndex(index) != 5) {
            return false;
        }
        Cell2 cell = (Cell2) store.getItem(index);
        if (cell.getStatus() != 2) {
            // The cursor moves to the cell first, so the formula is recalculated at its own
            // position; the cursor keeps that position afterward.
            this.cursor.row = cell.row;
            this.cursor.column = (short) cell.col;
            cell.recalculate(this.cursor);
        }
        return false;
    }
}
