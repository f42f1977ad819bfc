package app.collections;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Values kept in the order of their keys by the given comparator; a key put again replaces its
 * value. size counts the entries.
 */
public final class SortedTable {
    public int size;
    private final Comparator comparator;
    private final ArrayList keys = new ArrayList();
    private final ArrayList items = new ArrayList();

    /** The values in key order, read by index from source while below owner's size. */
    public static final class ValueView {
        public final SortedTable owner;
        public final SortedTable source;

        public ValueView(SortedTable table) {
            this.owner = table;
            this.source = table;
        }
    }

    public SortedTable(Comparator comparator) {
        this.comparator = comparator;
    }

    public final void put(Object key, Object value) {
        // binarySearch needs keys kept sorted by this comparator; a negative result encodes the
        // insertion point.
        int index = Collections.binarySearch(this.keys, key, this.comparator);
        if (index >= 0) {
            // An equal key keeps its first key object; only the value is replaced and size is
            // unchanged.
            this.items.set(index, value);
            return;
        }
        // E.g. -3 means insert at index 2.
        index = -index - 1;
        // Both lists take the same index, so keys and items stay parallel.
        this.keys.add(index, key);
        this.items.add(index, value);
        this.size++;
    }

    public final Object valueAt(int index) {
        return this.items.get(index);
    }

    public final ValueView values() {
        return new ValueView(this);
    }
}
