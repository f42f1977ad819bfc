package lists;

import java.util.List;

/**
 * The helpers of app.util.ListUtil, under the name these callers use, with index access from the
 * end and a position counted back from an end.
 */
public final class ListUtil extends app.util.ListUtil {

    /** The item at the index; a negative index counts from the end, -1 being the last. */
    public static Object getAt(List list, int index) {
        return list.get(index < 0 ? list.size() + index : index);
    }

    /** end - value / count * size: the position of a share of a length, taken back from the end. */
    public static float scaleFromEnd(float value, float count, float size, float end) {
        return end - value / count * size;
    }
}
