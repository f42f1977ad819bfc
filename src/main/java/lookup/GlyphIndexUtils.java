package lookup;

import java.util.Arrays;

/**
 * Search over the sorted keys of a sparse glyph map.
 */
public final class GlyphIndexUtils {
    /** The index of value among the first count keys, or a negative number when it is absent. */
    public static int binarySearch(int[] keys, int count, int value) {
        return Arrays.binarySearch(keys, 0, count, value);
    }
}
