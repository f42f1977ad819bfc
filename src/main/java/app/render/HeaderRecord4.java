/*
 * Packs a TickStyle into a fixed 48-byte record of type 407, writing its interval, dash and grid
 * flags, tick level, two colors and line width at set offsets of the inherited data buffer. All
 * packing happens once, in the constructor.
 */
package app.render;

import app.util.ByteUtil;
import a4.ByteWriter;

public final class HeaderRecord4 extends BinaryRecord2 {
    public TickStyle source;

    public HeaderRecord4(TickStyle source) {
        this.source = source;
        this.recordType = 407;
        byte[] bs = new byte[48];
        this.data = bs;
        int interval = source.index;
        boolean dashed = source.dashed;
        boolean showGrid = source.showGrid;
        int tickCount = source.level;
        System.arraycopy(
                ByteUtil.intToBytes(98),
                0,
                bs,
                0,
                4);
        System.arraycopy(
                ByteUtil.intToBytes(interval),
                0,
                bs,
                4,
                4);
        System.arraycopy(
                ByteUtil.intToBytes(4),
                0,
                bs,
                8,
                2);
        // Bit 0 marks dashed lines and bit 1 the grid, so dashed with grid gives 3 and grid alone
        // gives 2.
        int flags = dashed ? 1 : 0;
        int value;
        if (showGrid) {
            flags |= 2;
        }
        value = flags;
        // Only two of the four converted bytes are copied, so the flags fill offsets 10 and 11.
        System.arraycopy(ByteUtil.intToBytes(value), 0, bs, 10, 2);
        System.arraycopy(
                ByteUtil.intToBytes(tickCount),
                0,
                bs,
                12,
                2);
        // The two color slots start 16 bytes apart, at 14 and 30, and line width follows at 46.
        ByteWriter.writeColor(14, this.source.majorColor, this.data);
        ByteWriter.writeColor(30, this.source.minorColor, this.data);
        System.arraycopy(
                ByteUtil.intToBytes(this.source.lineWidth),
                0,
                this.data,
                46,
                2);
    }
}
