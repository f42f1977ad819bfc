package app.render;

/**
 * Block of data labels of a chart layout, placed at an offset.
 */
public final class LabelBlock {
    public Worksheet2 chart;
    public LayoutSystem layout;
    /**
     * The constructor does not set it; it stays 0 until the caller places the block.
     */
    public int offset;

    public LabelBlock(Worksheet2 chart, LayoutSystem layout) {
        this.chart = chart;
        this.layout = layout;
    }
}
