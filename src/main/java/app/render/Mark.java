package app.render;

/**
 * A marked position, given by its index.
 */
public final class Mark {
    /**
     * The index alone identifies the mark; nothing checks its range.
     */
    public int index;
}
