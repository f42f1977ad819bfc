/*
 * Builds a fixed 38-byte record of type 421 from a ReferenceRecord, packing its level, column
 * index, row index and target into set offsets of the data array inherited from BinaryRecord2.
 */
package app.render;

import app.util.ByteUtil;
import app.bytes.ByteWriter;

public final class FileHeaderRecord extends BinaryRecord2 {
    public ReferenceRecord reference;

    public FileHeaderRecord(ReferenceRecord reference) {
        this.reference = reference;
        this.recordType = 421;
        byte[] bytes = new byte[38];
        this.data = bytes;
        int kind = reference.level;
        System.arraycopy(ByteUtil.toBytes(0), 0, this.data, 0, 4);
        System.arraycopy(ByteUtil.toBytes(0), 0, this.data, 4, 4);
        int marker = 12;
        System.arraycopy(ByteUtil.toBytes(marker), 0, this.data, 8, 2);
        System.arraycopy(ByteUtil.toBytes(0), 0, this.data, 10, 2);
        // The 2-byte fields at offsets 8, 10 and 12 take only the first two bytes of each toBytes
        // result, while the column and row indices get four bytes each.
        System.arraycopy(ByteUtil.toBytes(kind), 0, this.data, 12, 2);
        System.arraycopy(ByteUtil.toBytes(this.reference.columnIndex), 0, this.data, 14, 4);
        System.arraycopy(ByteUtil.toBytes(this.reference.rowIndex), 0, this.data, 18, 4);
        // The target is written from offset 22, leaving the last 16 bytes of the array for it.
        ByteWriter.writeAt(22, this.reference.target, this.data);
    }
}
