// Stand-in for androidx ArrayMap: a Map with an initial capacity (backed by a HashMap).
package androidx.collection;

import java.util.HashMap;

public class ArrayMap<K, V> extends HashMap<K, V> {
    public ArrayMap(int capacity) {
        super(capacity);
    }
}
