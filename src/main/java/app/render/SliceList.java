package app.render;

/**
 * The data points of one chart series (CellModel entries, one per category), owned by its ChartItem.
 */
public class SliceList extends BaseList implements SeriesCollection {
    public DiagramNode context;
    public ChartItem chart;

    public SliceList(DiagramNode context, ChartItem chart) {
        super(0);
        this.context = context;
        this.chart = chart;
    }

    @Override
    public final StyleProperties pointAt(int index) {
        // As SeriesPoints.pointAt: null for any index outside the list.
        return index >= 0 && index <= this.count() - 1 ? (StyleProperties) this.items.get(index) : null;
    }

    @Override
    public final StyleProperties addPointValue(double value) {
        // The point's number is CellModel.width (SeriesPoints' threshold).
        CellModel point = new CellModel(this.context);
        point.width = value;
        this.items.add(point);
        // The point is linked back to its series after it is added to the list.
        point.sheet = this;
        return point;
    }

    /** The format of data point index (its CellModel), null for an index outside the list. */
    public final CellModel getSlice(int index) {
        // The upper bound is count() - 1, so an empty list gives null for every index.
        return index >= 0 && index <= this.count() - 1 ? (CellModel) this.items.get(index) : null;
    }

    public CellModel get(int index) {
        // Unlike getSlice, this does no range check of its own.
        return (CellModel) this.items.get(index);
    }
}
