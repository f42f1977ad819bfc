package app.render;

import java.util.Comparator;

public final class AscendingValueComparator implements Comparator {
    @Override
    public final int compare(final Object o1, final Object o2) {
        final SortEntry option1 = (SortEntry) o1;
        final SortEntry option2 = (SortEntry) o2;
        // Orders ascending by float sortKey; NaN keys compare as equal to everything.
        final float key1 = option1.sortKey, key2 = option2.sortKey;
        return key1 < key2 ? -1 : key1 > key2 ? 1 : 0;
    }
}
