package collection;

import java.util.HashMap;

/**
 * Table of values by key, counting its keys in size.
 */
public final class ColorTable<K, V> {
    public int size;
    private final HashMap<K, V> entries = new HashMap<>();

    public final void put(K key, V value) {
        // The size grows only for a new key; replacing a value keeps the count.
        if (!this.entries.containsKey(key)) {
            this.size++;
        }
        this.entries.put(key, value);
    }

    public final V get(K key) {
        return this.entries.get(key);
    }
}
