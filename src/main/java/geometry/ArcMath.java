package geometry;

import java.util.List;

/**
 * List access and record offsets.
 */
public final class ArcMath {

    /** The item at the index; a negative index counts from the end, -1 being the last. */
    public static Object itemAt(List list, int index) {
        // Example: size 5 and index -1 give item 4; index -6 still throws
        // IndexOutOfBoundsException.
        return list.get(index < 0 ? list.size() + index : index);
    }

    /** The position after count items of itemSize and size more bytes. */
    public static int advance(int count, int itemSize, int size, int position) {
        // Example: 3 items of 4 bytes, size 2 and position 10 give 24.
        return count * itemSize + size + position;
    }
}
