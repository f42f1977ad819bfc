package app.render;

/**
 * A sorted set of indexes read by position: the same as ColorIndex (e_2.searchKey / e_2.binarySearchKey search either).
 */
public interface SpanProvider extends ColorIndex {
    int getCount();

    int getIndexAt(int offset);
}
