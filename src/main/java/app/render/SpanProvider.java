package app.render;

/**
 * A sorted set of indexes read by position: the same as ColorIndex (e_2.v / e_2.w search either).
 */
public interface SpanProvider extends ColorIndex {
    int getCount();

    /**
     * The offset runs from 0 to getCount() - 1 over the indexes in sorted order.
     */
    int getIndexAt(int offset);
}
