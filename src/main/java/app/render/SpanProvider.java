package app.render;

/**
 * A sorted set of indexes read by position.
 */
public interface SpanProvider {
    int getCount();

    int getIndexAt(int offset);
}
