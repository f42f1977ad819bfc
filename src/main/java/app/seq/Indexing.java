package app.seq;

import java.util.List;

/**
 * List access.
 */
public final class Indexing {

    /** The item at the index; a negative index counts from the end, -1 being the last. */
    public static Object at(List list, int index) {
        // With size 5, -1 reads item 4, while -6 and 5 throw IndexOutOfBoundsException.
        return list.get(index < 0 ? list.size() + index : index);
    }
}
