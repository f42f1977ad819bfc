package app.math;

/**
 * Sizes of record parts: a text takes its length times the bytes per character.
 */
public final class OffsetMath {

    /** The bytes of count items of itemSize, after size and offset bytes. */
    public static int computeOffset(int count, int itemSize, int size, int offset) {
        // For example, 3 items of 4 bytes after 2 and 1 give 15.
        return count * itemSize + size + offset;
    }
}
