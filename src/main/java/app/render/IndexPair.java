package app.render;

/**
 * A pair of indexes, such as a colour index and the value stored with it.
 */
public final class IndexPair {
    /**
     * Both start at 0 until they are set.
     */
    public int first;
    public int second;
}
