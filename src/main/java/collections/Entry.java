package collections;

/** A key and its value. */
public class Entry {
    public final String key;
    /**
     * Only the value may change after construction; the key is fixed.
     */
    public Object value;

    public Entry(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
