package app.render;

/**
 * Chart block marker record (0x852): an old future-record header, then the object kind,
 * context and two instance numbers set through setValues. Built from a chart group it is the
 * surface chart type record (0x103f) instead.
 */
public final class OptionRecord extends SizedRecord {

    public OptionRecord() {
        this.type = (short) 0x852;
        this.length = 12;
        this.data = new byte[12];
        // The first two data bytes repeat the type 0x852, low byte first, as the future-record
        // header.
        this.data[0] = 0x52;
        this.data[1] = 0x08;
    }

    public OptionRecord(ChartGroup group) {
        this.type = (short) 0x103f;
        this.length = 2;
        this.data = new byte[2];
    }

    /**
     * Only for the 12-byte record: offsets 4 to 11 lie past the 2-byte data of the surface chart
     * type record.
     */
    public final void setValues(int kind, int context, int instance1, int instance2) {
        putShort(4, kind);
        putShort(6, context);
        putShort(8, instance1);
        putShort(10, instance2);
    }

    private void putShort(int offset, int value) {
        // Little-endian. Only the low 16 bits of value are kept, so 0x10203 writes 03 02.
        this.data[offset] = (byte) value;
        this.data[offset + 1] = (byte) (value >> 8);
    }
}
