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
}
