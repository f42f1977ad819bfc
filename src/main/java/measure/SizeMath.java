package measure;

/**
 * Sizes of record parts: a text takes its length times the bytes per character.
 */
public final class SizeMath {

    /** The bytes of count items of itemSize, after size and offset bytes. */
    public static int computeSize(int count, int itemSize, int size, int offset) {
        // 5 items of 8 bytes, size 4 and offset 2 give 46; int arithmetic wraps on overflow.
        return count * itemSize + size + offset;
    }
}
