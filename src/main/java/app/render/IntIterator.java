package app.render;

/**
 * Walks the keys of a sparse store in order; next returns -1 past the last key.
 */
public interface IntIterator {
    int next();

    void reset();

    void seek(int index);

    void skip(int count, int offset);
}
