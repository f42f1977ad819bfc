package app.render;

/**
 * Decides whether the cell at an index of a row store is taken by a search.
 */
public interface ValueFilter {
    /**
     * Returns true to take the cell at index of store.
     */
    boolean test(AbstractStore store, int index);
}
