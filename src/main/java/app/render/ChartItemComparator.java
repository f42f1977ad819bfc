package app.render;

import java.util.Comparator;

/**
 * Orders the chart items (series) of a DiagramNode chart, as ComparatorByKind(0) orders the Page
 * model's series: mode 1 by plot order (seriesIndex), ties by position in the parent's list;
 * mode 0 by the position in the parent's list alone.
 */
public final class ChartItemComparator implements Comparator {
    public final int mode;

    public ChartItemComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        ChartItem item = (ChartItem) obj;
        ChartItem item2 = (ChartItem) obj2;
        // Only mode 1 looks at seriesIndex. Every other mode, and equal indexes, go to the list
        // position below.
        if (this.mode == 1 && item.seriesIndex != item2.seriesIndex) {
            return item.seriesIndex < item2.seriesIndex ? -1 : 1;
        }
        // Integer.compare avoids the overflow that subtracting the two indexes could cause.
        return Integer.compare(item.getIndex(), item2.getIndex());
    }
}
