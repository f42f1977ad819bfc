package app.render;

/**
 * Indexes of the slots loaded so far in a sparse array of the given span.
 */
public final class IndexBuffer extends IndexList {
    public IndexBuffer(int span) {
        super(span);
    }
}
