package app.render;

import java.util.ArrayList;

/**
 * List of coordinate pairs, such as the points of a path segment.
 */
public final class PairList {
    public ArrayList<ObjectPair> items;

    public PairList(int capacity) {
        // The capacity is only the starting size; the list grows past it as pairs are added.
        this.items = new ArrayList<>(capacity);
    }

    public final void add(ObjectPair pair) {
        this.items.add(pair);
    }

    public final ObjectPair get(int index) {
        return this.items.get(index);
    }

    public final int size() {
        return this.items.size();
    }
}
