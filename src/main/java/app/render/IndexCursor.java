package app.render;

/**
 * Walks the used indexes of a sparse store in order.
 */
public interface IndexCursor {
    /**
     * Returns the next used index, or -1 once all have been visited.
     */
    int next();
}
