package app.render;

import app.util.ByteUtil;

/**
 * From a width, the default column width record (type 0x0055); from a sheet's merged areas, the
 * merged cells record (type 0x00E5): a 2-byte range count, then first row, last row, first column
 * and last column of each range, 2 bytes each.
 */
public final class RowBlock extends SizedRecord {

    public RowBlock(int width) {
        this.type = (short) 0x0055;
        this.length = (short) 2;
        this.data = new byte[2];
        // Only the first 2 bytes of ByteUtil.intToBytes(width) are written.
        System.arraycopy(ByteUtil.intToBytes(width), 0, this.data, 0, 2);
    }

    public RowBlock(RowList areas) {
        this(areas, 0, areas.size());
    }

    /** Takes the areas from start up to end, end excluded. */
    public RowBlock(RowList areas, int start, int end) {
        this.type = (short) 0x00E5;
        // Each range takes 8 bytes after the 2-byte count, so three ranges give 26. Past 4095
        // ranges this no longer fits the short length.
        this.length = (short) (2 + (end - start) * 8);
        this.data = new byte[this.length];
        System.arraycopy(ByteUtil.intToBytes(end - start), 0, this.data, 0, 2);
        int pos = 2;
        // pos starts after the count and moves 8 bytes per range, keeping the four fields in this
        // order.
        for (int i = start; i < end; i++) {
            CellArea area = areas.getRuleAt(i);
            System.arraycopy(ByteUtil.intToBytes(area.startRow), 0, this.data, pos, 2);
            System.arraycopy(ByteUtil.intToBytes(area.endRow), 0, this.data, pos + 2, 2);
            System.arraycopy(ByteUtil.intToBytes(area.startColumn), 0, this.data, pos + 4, 2);
            System.arraycopy(ByteUtil.intToBytes(area.endColumn), 0, this.data, pos + 6, 2);
            pos += 8;
        }
    }
}
