package app.render;

import java.util.ArrayList;

/**
 * List of range pairs, such as the points of a path segment.
 */
public final class PairList {
    public ArrayList<RangePair> items;

    public PairList(int capacity) {
        this.items = new ArrayList<>(capacity);
    }

    public final void add(RangePair pair) {
        this.items.add(pair);
    }

    public final RangePair get(int index) {
        return this.items.get(index);
    }

    public final int size() {
        return this.items.size();
    }
}
