/*
 * A view of one worksheet row backed by an AbstractStore; row facts come from the store, and cells
 * come through a Cache picked at construction. Bit 0x80 of store byte 0 marks that the row has its
 * own format index, read with getEnd; without that bit the workbook's normal style applies.
 * getCapacity supplies the row number, and a negative getCount marks a removed row.
 */
package app.render;

import app.cache.Cache;
import app.cache.RowCursor;
import java.util.Iterator;

public final class RowCursor2 implements Iterable {
    public Worksheet sheet;
    public RowSet schema;
    public AbstractStore store;
    public Cache rowIterator;

    public RowCursor2(Worksheet worksheet, RowSet schema, AbstractStore store, boolean sequential) {
        this.sheet = worksheet;
        this.schema = schema;
        this.store = store;
        // recalcOnLoad takes priority over sequential when picking the cache.
        if (worksheet.recalcOnLoad) {
            this.rowIterator = new RowCursor(this);
        } else if (sequential) {
            this.rowIterator = new EntryCache(this);
        } else {
            this.rowIterator = new SingleSlotCache(this);
        }
    }

    public final void ensureValid() {
        // Fails with WorkbookException code 7; iterator() runs this check before handing out a
        // RowIterator.
        if (this.store.getCount() < 0) {
            throw new WorkbookException(android.support.v4.media.b_2.i("Row has been removed: ").append(this.store.getCapacity()).toString(), 7);
        }
    }

    /**
     * Returns a copy. A flagged row whose index lies within cellFormats copies that format, and
     * any other case copies the normal style, including an index that is out of range.
     */
    public final CellFormat getRowCells() {
        Workbook2 workbook;
        Workbook2 calcEngine = this.sheet.sheet.workbook;
        ColorValue m = new ColorValue(false);
        new ColorValue(false).clearType();
        m.clearType();
        Worksheet sheet = this.sheet;
        AbstractStore store = this.store;
        CellFormat cellFormat2 = new CellFormat(sheet.sheet.workbook);
        boolean hasFlag = isFlagged(store);
        if (!hasFlag) {
            workbook = sheet.sheet.workbook;
        } else {
            int end = store.getEnd();
            int g = sheet.sheet.workbook.cellFormats.size();
            workbook = sheet.sheet.workbook;
            if (end < g) {
                cellFormat2.copyFrom(workbook.cellFormats.getNode(end), null);
                return cellFormat2;
            }
        }
        cellFormat2.copyFrom(workbook.getNormalStyle(), null);
        return cellFormat2;
    }

    public final CellFormat getCurrentCell() {
        Worksheet sheet = this.sheet;
        AbstractStore store = this.store;
        // Returns the shared format object itself, not a copy, and does not check the index
        // against cellFormats.
        return !isFlagged(store) ? sheet.sheet.workbook.getNormalStyle() : sheet.sheet.workbook.cellFormats.getNode(store.getEnd());
    }

    public static boolean isFlagged(AbstractStore abstractStore) {
        // Tests bit 0x80 of the first byte, so a byte of 0x85 counts as flagged.
        return (abstractStore.getByte(0) & 255 & 128) != 0;
    }

    public final double readDuration() {
        CellFormat2 n = this.store.readAt(new CellFormat2(), 5);
        if (n.isHidden()) {
            return 0.0d;
        }
        // Divides colWidth by 20, so 300 gives 15.0; a hidden entry gives 0.
        return n.colWidth / 20.0d;
    }

    public final int getRowNumber() {
        return this.store.getCapacity();
    }

    public final boolean isEmpty() {
        return CellFormat2.isHiddenIn(this.store.getByte(0));
    }

    public final int size() {
        return this.store.cellCount();
    }

    public final boolean hasFlag() {
        return isFlagged(this.store);
    }

    public final int currentIndex() {
        return getIndex(this.store);
    }

    public static int getIndex(AbstractStore abstractStore) {
        if (!isFlagged(abstractStore)) {
            // -1 stands for an unflagged row that has no format index.
            return -1;
        }
        return abstractStore.getEnd();
    }

    public final CellRange getCellAt(int index) {
        return this.rowIterator.find(index, true, false);
    }

    public final CellRange getCell(int index) {
        return this.rowIterator.fetch(index);
    }

    @Override
    public final boolean equals(Object obj) {
        boolean z;
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof RowCursor2)) {
            return false;
        }
        RowCursor2 rowCursor2 = (RowCursor2) obj;
        if (rowCursor2 != this) {
            // Equal when both share the sheet and either share the store or have stores with the
            // same getCapacity, which is the row number.
            if (this.sheet != rowCursor2.sheet || (this.store != rowCursor2.store && this.store.getCapacity() != rowCursor2.store.getCapacity())) {
                z = false;
                return z;
            }
        }
        z = true;
        return z;
    }

    @Override // java.lang.Iterable
    public final Iterator iterator() {
        ensureValid();
        return new RowIterator(this);
    }

    /**
     * Like readDuration, but reads block i and returns the raw colWidth, or 0 when hidden.
     */
    public static int readInt(AbstractStore abstractStore, int i) {
        CellFormat2 n = abstractStore.readBlock(i, 5, new CellFormat2());
        if (n.isHidden()) {
            return 0;
        }
        return n.colWidth;
    }
}
