package maps;

/**
 * One key and its value.
 */
public final class KeyValue<K, V> {
    public final K key;
    public final V value;

    /**
     * Both references are stored as given, nulls included.
     */
    public KeyValue(K key, V value) {
        this.key = key;
        this.value = value;
    }
}
