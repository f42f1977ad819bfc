package app.render;

import java.util.Comparator;

public final class AscendingValueComparator implements Comparator {
    @Override
    public final int compare(final Object o1, final Object o2) {
        final ColorStop option1 = (ColorStop) o1;
        final ColorStop option2 = (ColorStop) o2;
        // Orders gradient stops ascending by position; NaN keys compare as equal to everything.
        final float key1 = option1.position, key2 = option2.position;
        return key1 < key2 ? -1 : key1 > key2 ? 1 : 0;
    }
}
