package app.render;

import app.util.ByteUtil;

/**
 * The external sheet table of an .xlsb workbook part (BrtExternSheet, 362): the count of the
 * workbook's sheet references (Workbook2.externSheets), then for each its external book index and
 * its first and last sheet, 4 bytes each.
 */
public final class WorkbookBlock extends BinaryRecord2 {
    public WorkbookBlock(Workbook2 book) {
        super(362);
        ExternSheetTable table = book.externSheets;
        int count = table == null ? 0 : table.size();
        this.data = new byte[4 + count * 12];
        System.arraycopy(ByteUtil.toBytes(count), 0, this.data, 0, 4);
        for (int i = 0; i < count; i++) {
            Entry entry = table.getEntry(i);
            int offset = 4 + i * 12;
            System.arraycopy(ByteUtil.toBytes(entry.linkIndex & 0xFFFF), 0, this.data, offset, 4);
            System.arraycopy(ByteUtil.toBytes((int) entry.firstSheet), 0, this.data, offset + 4, 4);
            System.arraycopy(ByteUtil.toBytes((int) entry.lastSheet), 0, this.data, offset + 8, 4);
        }
    }
}
