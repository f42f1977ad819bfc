package app.render;

/**
 * The series chain of a BIFF chart (LayoutSystem.horizontalChain): its MapContext series in plot
 * order, and the chart that owns it.
 */
public final class ChainFactory extends BaseList {
    public int kind;
    /**
     * Held as Object, although the constructor only accepts a LayoutSystem.
     */
    public Object parent;

    public ChainFactory(int kind, LayoutSystem parent) {
        super(0);
        this.kind = kind;
        this.parent = parent;
    }

    public final MapContext get(int index) {
        // seriesAt and getSeries are this same lookup. An index outside the list throws, and so
        // does an item that is not a MapContext.
        return (MapContext) this.items.get(index);
    }

    public final MapContext seriesAt(int index) {
        return this.get(index);
    }

    public final MapContext getSeries(int index) {
        return this.get(index);
    }

    public final int seriesCount() {
        return this.count();
    }
}
