package app.render;

/**
 * The data points of a BIFF chart series that have a format of their own (MapContext.owner): its
 * ChartElementCache entries, in the order they were made.
 */
public final class ChartSeriesList extends BaseList {

    public ChartSeriesList() {
        super(0);
    }

    public final ChartElementCache get(int index) {
        // Every entry is a ChartElementCache; anything else fails the cast.
        return (ChartElementCache) this.items.get(index);
    }
}
