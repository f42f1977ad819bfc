// Stand-in for a collections library's sorted array map (w3): keys kept in ascending order in one
// array and their values in another, addressed by index.
package w3;

import java.util.ArrayList;
import java.util.Collections;

public class OrderedMap<K extends Comparable<? super K>, V> {
    private final ArrayList<K> keys = new ArrayList<>();
    private final ArrayList<V> values = new ArrayList<>();
    /** The number of entries. */
    public int size;

    /** Sets the value of key, inserting the key in order when it is new. */
    public V put(K key, V value) {
        int index = Collections.binarySearch(keys, key);
        if (index >= 0) {
            return values.set(index, value);
        }
        index = -index - 1;
        keys.add(index, key);
        values.add(index, value);
        size++;
        return null;
    }

    /** The index of key, or a negative number (-(insertion point) - 1) when it is absent. */
    public int indexOf(K key) {
        return Collections.binarySearch(keys, key);
    }

    public K keyAt(int index) {
        return keys.get(index);
    }

    public V valueAt(int index) {
        return values.get(index);
    }

    public V removeAt(int index) {
        keys.remove(index);
        size--;
        return values.remove(index);
    }
}
