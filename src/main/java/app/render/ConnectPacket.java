package app.render;

import app.util.ByteUtil;

/**
 * Writes a link from a sink id to a cell as one record between a pair of integer records.
 */
public final class ConnectPacket extends ContentWriter {
    public int sinkId;
    public Cell2 sinkCell;

    public ConnectPacket(int id, Cell2 sinkCell) {
        this.sinkId = id;
        this.sinkCell = sinkCell;
    }

    @Override
    public final void writeBody() {
        BinaryRecord2.writeIntRecord(0x210 /*528 */, buffer);
        // Layout: two marker bytes, the id at 2, the row at 6, the column at 10, and a flag byte
        // at 14 that is 0x09 for a volatile cell and 0x01 otherwise.
        byte[] b = new byte[15];
        b[0] = 0x3f;
        b[1] = 0x0d;
        System.arraycopy(ByteUtil.intToBytes(sinkId), 0, b, 2, 4);
        System.arraycopy(ByteUtil.intToBytes(sinkCell.row), 0, b, 6, 4);
        System.arraycopy(ByteUtil.shortToBytes(sinkCell.col), 0, b, 10, 2);
        b[14] = 0x01;
        if (sinkCell.isVolatile()) {
            b[14] = 0x09;
        }
        buffer.write(b, 0, b.length);
        BinaryRecord2.writeIntRecord(0x211 /*529 */, buffer);
    }
}
