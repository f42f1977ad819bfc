package app.render;

/**
 * The AREA chart-type record (0x101a) of an area chart group: two bytes of flags, bit 0 stacked,
 * bit 1 stacked to 100 percent, bit 2 shadowed. Built with the data length and the first flags.
 */
public final class BarRecord extends SizedRecord {

    public BarRecord(int length, int flags) {
        this.type = (short) 0x101a;
        this.length = (short) length;
        this.data = new byte[length];
        // Only the low byte of flags is kept, and any further bytes start at 0. length must be at
        // least 1.
        this.data[0] = (byte) flags;
    }
}
