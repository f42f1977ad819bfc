package app.collections;

import java.util.Comparator;
import java.util.TreeMap;

/**
 * A map kept in the order of its keys by the given comparator.
 */
public class OrderedMap extends TreeMap {

    public OrderedMap(Comparator comparator) {
        super(comparator);
    }

    /** The key at a position in key order. */
    public final Object keyAt(int index) {
        return keySet().toArray()[index];
    }

    /** The value at a position in key order. */
    public final Object valueAt(int index) {
        return values().toArray()[index];
    }
}
