package app.render;

/**
 * One key and value of an int-keyed map.
 */
public final class IntMapEntry {
    /**
     * A plain holder; nothing here keeps keys unique or values non-null.
     */
    public int key;
    public Object value;
}
