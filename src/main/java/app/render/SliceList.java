package app.render;

/**
 * The data points of one chart series (CellModel entries, one per category), owned by its ChartItem.
 */
public class SliceList extends BaseList {
    public DiagramNode context;
    public ChartItem chart;

    public SliceList(DiagramNode context, ChartItem chart) {
        super(0);
        this.context = context;
        this.chart = chart;
    }

    public CellModel get(int index) {
        return (CellModel) this.items.get(index);
    }
}
