package app.render;

import app.util.ByteUtil;

/**
 * The .xlsb row or column insert/delete revision (405; ElementEncoder writes its nested revisions
 * after it and closes it with 406), as PacketWriter writes the BIFF one from the same ElementBase:
 * the revision header (memory size 64, revision id, type 0 insert rows, 1 insert columns, 2 delete
 * rows, 3 delete columns, no flags, sheet id), the end-of-list flag (visible) and the rows or
 * columns as an area, whole rows or columns reaching to the last column or row.
 */
public final class WindowRecord extends BinaryRecord2 {
    public WindowRecord(ElementBase source) {
        super(405);
        int type;
        int endRow = source.anchor == null ? 0 : source.anchor.endRow;
        int endColumn = source.anchor == null ? 0 : source.anchor.endColumn;
        // index2 values 2, 3, 4 and 5 give types 3, 2, 1 and 0. Any other value gives 0 and keeps
        // the anchor's ends. Column changes stretch endRow and row changes stretch endColumn.
        switch (source.index2) {
            case 2:
                type = 3;
                // 1048575 and 16383 are a sheet's last zero-based row (2^20 rows) and column (2^14
                // columns).
                endRow = 1048575;
                break;
            case 3:
                type = 2;
                endColumn = 16383;
                break;
            case 4:
                type = 1;
                endRow = 1048575;
                break;
            case 5:
                endColumn = 16383;
                type = 0;
                break;
            default:
                type = 0;
        }
        // 31 bytes = 4 size + 4 id + 2 type + 2 zero flags + 2 sheet id + 1 list flag + 16 area.
        // The area starts at byte 15.
        this.data = new byte[31];
        System.arraycopy(ByteUtil.toBytes(64), 0, this.data, 0, 4);
        System.arraycopy(ByteUtil.toBytes(source.index), 0, this.data, 4, 4);
        System.arraycopy(ByteUtil.toBytes(type), 0, this.data, 8, 2);
        System.arraycopy(ByteUtil.toBytes(source.level), 0, this.data, 12, 2);
        this.data[14] = (byte) (source.visible ? 1 : 0);
        // Without an anchor the area bytes stay zero.
        if (source.anchor != null) {
            System.arraycopy(ByteUtil.toBytes(source.anchor.startRow), 0, this.data, 15, 4);
            System.arraycopy(ByteUtil.toBytes(endRow), 0, this.data, 19, 4);
            System.arraycopy(ByteUtil.toBytes(source.anchor.startColumn), 0, this.data, 23, 4);
            System.arraycopy(ByteUtil.toBytes(endColumn), 0, this.data, 27, 4);
        }
    }
}
