package app.render;

/**
 * Mode 1 is the column width flags record (type 0x00AB): a 2-byte size of 32, then one bit per
 * column from 0 to 255, all set at first; a column with its own width clears its bit.
 */
public final class ColumnMaskRecord extends SizedRecord {
    public final int mode;

    public ColumnMaskRecord(int mode) {
        this.mode = mode;
        if (mode == 1) {
            this.type = (short) 0x00AB;
            // 34 bytes is the 2-byte size plus 32 bytes, one bit for each of 256 columns.
            this.length = (short) 34;
            this.data = new byte[34];
            // data[1] stays 0, so the size reads as 32 in little-endian order.
            this.data[0] = 32;
            for (int i = 2; i < 34; i++) {
                this.data[i] = (byte) 0xff;
            }
        } else {
            // Any other mode is used as the record type itself, with 8 zero bytes.
            this.type = (short) mode;
            this.length = (short) 8;
            this.data = new byte[8];
        }
    }
}
