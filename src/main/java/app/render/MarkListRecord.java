package app.render;

import app.util.ByteUtil;

/**
 * Record opening a binary sheet's block of column breaks (BrtBeginColBrk, type 394): the count of
 * breaks, then of manual ones (all are manual); the breaks follow as records of their own.
 */
public final class MarkListRecord extends BinaryRecord2 {
    public MarkListRecord(MarkList marks) {
        super(394);
        // Two 4-byte counts: total breaks, then manual breaks.
        this.data = new byte[8];
        System.arraycopy(ByteUtil.toBytes(marks.count()), 0, this.data, 0, 4);
        // The second count repeats the first, since every break is manual.
        System.arraycopy(ByteUtil.toBytes(marks.count()), 0, this.data, 4, 4);
    }
}
