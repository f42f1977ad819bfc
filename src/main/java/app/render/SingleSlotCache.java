/*
 * Caches one CellRange for a row cursor, matched by its cell's style against the requested seed.
 * fetch reuses the cached range in place when the style is unchanged. find refreshes or reloads
 * the entry and stores whatever it returns.
 */
package app.render;

import app.cache.Cache;

public final class SingleSlotCache extends Cache {
    public CellRange item;
    /**
     * Index slot, starting at -1 and kept apart from the cached range.
     */
    public int idx = -1;

    @Override
    public final CellRange peek(int seed) {

        CellRange cellClass = this.item;
        if (cellClass != null && cellClass.cell.style == seed)
            return cellClass;
        return null;
    }

    @Override
    public final int getIndex() {
        return idx;
    }

    @Override
    public final void setIndex(int value) {
        idx = value;
    }

    @Override
    public final CellRange fetch(int index) {
        CellValue3 cell2 = ((RowCursor2) store).store.readValue(index, 7, new CellValue3());

        CellRange c = item;
        if (c == null || c.cell.style != cell2.style)
            item = new CellRange(index, (RowCursor2) store);
        else {
            c.cell = cell2;
            c.index = index;
        }
        return item;
    }

    @Override
    public final CellRange find(int seed, boolean col2, boolean col3) {

        CellRange cellClass = item;
        CellRange result;

        // If tryUpdate refuses a matching entry, the slot is cleared and null returned without
        // calling loadEntry.
        if (cellClass != null && cellClass.cell.style == seed) {
            // Return the cached entry if it still matches
            if (tryUpdate(cellClass, seed, col2, col3))
                return item;
            result = null;
        }
        else
            result = loadEntry(seed, col2, col3);
        item = result;
        return result;
    }

    @Override
    public final void clear() {
        this.item = null;
    }

    public SingleSlotCache(RowCursor2 store) {
        super(3, store);
    }
}
