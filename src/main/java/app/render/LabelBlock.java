package app.render;

/**
 * Block of data labels of a chart layout, placed at an offset.
 */
public final class LabelBlock {
    public Workbook chart;
    public LayoutSystem layout;
    public int offset;

    public LabelBlock(Workbook chart, LayoutSystem layout) {
        this.chart = chart;
        this.layout = layout;
    }
}
