package app.render;

import java.util.HashMap;

/**
 * Row records of an xlsb sheet: the row header (BrtRowHdr, record 0) SheetWriter writes before a
 * row's cells, and the cell watch record (BrtCellWatch, 677).
 */
public final class ByteRecord15 extends BinaryRecord2 {

    /** Kind 6 is the row header (BrtRowHdr 0); kind 0 the x14 rule, BrtBeginCFRule14 (1048, closed by 1049). */
    public ByteRecord15(int kind) {
        // Any kind other than 0 gives record 0, the row header.
        this.recordType = kind == 0 ? 1048 : 0;
    }

    public ByteRecord15(WatchItem watch) {
        // Leaves data unset; no field of watch is read.
        this.recordType = 677;
    }

    /**
     * The row header of row: its number, the xf id of its own format (0 without one, looked up in
     * styleIds by format index), its height in twips, the outline/collapsed/hidden/custom-height/
     * formatted flags, and one column span firstColumn..lastColumn.
     */
    public final void set(RowCursor2 row, int firstColumn, int lastColumn, HashMap styleIds) {
        // Row at 0, xf at 4, height at 8-9, flags at 11, span count at 13, span at 17 and 21;
        // bytes 10 and 12 stay zero.
        this.data = new byte[25];
        CellFormat2 format = row.store.readAt(new CellFormat2(), 5);
        putInt(row.getRowNumber(), 0);
        // Without the row flag, xf 0 is written even if styleIds holds an entry.
        Object xf = row.hasFlag() ? styleIds.get(row.currentIndex()) : null;
        putInt(xf == null ? 0 : ((Integer) xf).intValue(), 4);
        this.data[8] = (byte) format.colWidth;
        this.data[9] = (byte) (format.colWidth >> 8);
        // The stored flags keep the BIFF row layout (outline level in bits 0-2, then collapsed 0x10,
        // hidden 0x20, custom height 0x40, formatted 0x80); xlsb has the same flags one bit lower.
        int flags = row.store.getByte(0) & 255;
        // Stored 0x23 (hidden, level 3) gives 0x13.
        this.data[11] = (byte) ((flags & 7) | ((flags >> 1) & 0x78));
        // Always exactly one span.
        putInt(1, 13);
        putInt(firstColumn, 17);
        putInt(lastColumn, 21);
    }

    private void putInt(int value, int offset) {
        this.data[offset] = (byte) value;
        this.data[offset + 1] = (byte) (value >> 8);
        this.data[offset + 2] = (byte) (value >> 16);
        this.data[offset + 3] = (byte) (value >> 24);
    }
}
