package app.render;

/**
 * The chart's SHTPROPS record (0x1044): the display flags (LayoutSystem.displayFlags: manual series
 * allocation, plot visible cells only, manual plot area ...) and how blank cells are plotted
 * (LayoutSystem.displayBlanks). size is the stream position it was written at, so ChartBiffWriter
 * can rewrite it once the plot area's layout is known.
 */
public final class DimensionGroup extends SizedRecord {
    public long size;

    public DimensionGroup(LayoutSystem chart) {
        // 4164 is 0x1044. The 4-byte body holds the flags in byte 0 and the blank mode in byte 2;
        // bytes 1 and 3 stay zero.
        this.type = 4164;
        this.length = 4;
        this.data = new byte[4];
        this.data[0] = chart.displayFlags;
        // Only the low 8 bits of displayBlanks are kept.
        this.data[2] = (byte) chart.displayBlanks;
    }
}
