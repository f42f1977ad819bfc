package app.render;

/**
 * Record built from a kind code. Kind 5 is the sheet's default row height record: a flags word
 * (the given value), then the height, 255 by default.
 */
public final class DefaultRowHeightRecord extends SizedRecord {
    public DefaultRowHeightRecord(int kind, int value) {
        if (kind == 5) {
            this.type = (short) 0x225;
            this.length = 4;
            this.data = new byte[4];
            this.data[0] = (byte) value;
            this.data[2] = (byte) 0xff;
        }
    }
}
