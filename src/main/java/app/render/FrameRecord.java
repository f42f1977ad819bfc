package app.render;

/**
 * A chart's STARTBLOCK record (0x0852, as OptionRecord): after its 4-byte header come the object
 * kind, its context and two instance numbers, two bytes each. RecordWriter closes each with the
 * ENDBLOCK of ShortRecord(1).initRecord (0x0853).
 */
public final class FrameRecord extends SizedRecord {
    /**
     * Record type 2130 is 0x0852; the data's first two bytes repeat it low byte first (82, 8), and
     * the four bytes after it stay zero.
     */
    public FrameRecord() {
        this.type = (short) 2130;
        // 12 bytes: the 4-byte header plus four 2-byte fields.
        this.length = (short) 12;
        this.data = new byte[12];
        this.data[0] = 82;
        this.data[1] = 8;
    }

    public final void setValues(int kind, int context, int first, int second) {
        int[] values = {kind, context, first, second};
        for (int i = 0; i < 4; i++) {
            // Each value is written low byte first, and only its low 16 bits are kept.
            this.data[4 + i * 2] = (byte) values[i];
            this.data[5 + i * 2] = (byte) (values[i] >> 8);
        }
    }
}
