package app.render;

/**
 * Walks the used row or column indexes of a store; both methods return -1 past the last one.
 */
public interface IndexIterator {
    int next();

    int nextIndex();
}
