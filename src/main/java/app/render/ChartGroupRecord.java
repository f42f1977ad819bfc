package app.render;

/**
 * The CHARTFORMAT record (0x1014) that opens a chart group (kind 3): 16 reserved bytes, the flags
 * at 16 (bit 0: vary colours by point, set by the writer) and the drawing order at 18.
 */
public final class ChartGroupRecord extends SizedRecord {

    public ChartGroupRecord(int kind, int order) {
        this.type = (short) 0x1014;
        this.length = 20;
        this.data = new byte[20];
        // The order is stored little-endian in bytes 18 and 19. Example: 258 gives 0x02, 0x01.
        this.data[18] = (byte) order;
        this.data[19] = (byte) (order >> 8);
    }
}
