package render;

import app.render.ChartItem;
import java.util.Comparator;

/**
 * Orders chart items by series index; equal indexes keep the order of the chart's item list.
 * Kind 1 (chart items) is the only kind its callers ask for.
 */
public final class SeriesOrderComparator implements Comparator {
    public final int kind;

    public SeriesOrderComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        ChartItem a = (ChartItem) first;
        ChartItem b = (ChartItem) second;
        if (a.seriesIndex != b.seriesIndex) {
            // An explicit branch rather than subtraction, which could overflow for indexes far
            // apart.
            return a.seriesIndex < b.seriesIndex ? -1 : 1;
        }
        // Ties fall back to getIndex, which keeps the item list's order.
        return Integer.compare(a.getIndex(), b.getIndex());
    }
}
