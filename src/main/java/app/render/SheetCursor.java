/*
 * Holds a cell format picked by index from the workbook's format list: reset takes the entry and
 * sets dirty, and ensureOwned replaces format, once, with a new CellFormat copied from it before a
 * caller changes it.
 */
package app.render;

import java.util.HashMap;

public final class SheetCursor {
    public CellFormat format;
    public HashMap map;
    public CellRange range;
    public int index;
    public CellFormat pending = null;
    public boolean dirty;

    public SheetCursor() {
        index = -1;
        dirty = true;
    }

    public SheetCursor(int typeIdx, Worksheet sheet) {
        reset(typeIdx, sheet);
    }

    public void ensureOwned() {
        if (this.dirty) {
            CellFormat t = new CellFormat(this.format.owner);
            t.copyFrom(this.format, null);
            this.format = t;
            this.dirty = false;
        }
    }

    public void reset(int typeIdx, Worksheet sheet) {
        this.dirty = true;
        CellIndex types = sheet.sheet.workbook.cellFormats;
        int i = -1;
        // An index outside the list falls back to entry 15; for example typeIdx -3, or one equal
        // to size, selects 15.
        if (typeIdx >= 0 && typeIdx < types.size()) {
            i = typeIdx;
        }
        this.index = i;
        int i2 = this.index;
        if (i2 == -1) {
            i2 = 15;
        }
        this.index = i2;
        this.format = types.getNode(i2);
        this.map = null;
        this.range = null;
    }
}
