package app.render;

/**
 * A page break entry: the row or column index the break stands before.
 */
public final class Item {
    /**
     * Starts at 0 until the caller assigns it.
     */
    public int index;
}
