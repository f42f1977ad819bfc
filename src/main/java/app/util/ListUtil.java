package app.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.List;

/**
 * List helpers.
 */
public class ListUtil {

    /** Appends the item and returns its index. */
    public static int addAndGetIndex(Object item, List list) {
        list.add(item);
        // size - 1 is the new item's index because add appends at the end.
        return list.size() - 1;
    }

    public static void addTo(Object item, List list) {
        list.add(item);
    }

    public static void add(Object item, List list) {
        list.add(item);
    }

    public static void addAllItems(List list, Collection items) {
        list.addAll(items);
    }

    /** Removes count items starting at index. */
    public static void removeRange(List list, int index, int count) {
        // Clearing the subList view removes the items from the backing list. An index + count past
        // the size throws IndexOutOfBoundsException.
        list.subList(index, index + count).clear();
    }

    /** The items as an array of the element type. */
    public static Object[] toArray(List list, Class type) {
        // The array is sized exactly, so toArray fills it rather than allocating another. A
        // primitive type fails the cast.
        return list.toArray((Object[]) Array.newInstance(type, list.size()));
    }

    /** The item at the index; a negative index counts from the end, -1 being the last. */
    public static Object elementAt(List list, int index) {
        // Example: with size 5, index -1 reads item 4. An index below -size still throws.
        return list.get(index < 0 ? list.size() + index : index);
    }

    public static void append(Object item, List list) {
        list.add(item);
    }

    public static Object get(List list, int index) {
        return elementAt(list, index);
    }

    public static void addItem(Object item, List list) {
        list.add(item);
    }

    public static void collect(Object item, List list) {
        list.add(item);
    }

    /** The two flag words together. */
    public static int mergeFlags(int flags, int more) {
        return flags | more;
    }

    /** The item at the index; a negative index counts from the end, -1 being the last. */
    public static Object getAt(List list, int index) {
        return list.get(index < 0 ? list.size() + index : index);
    }

    /** end - value / count * size: the position of a share of a length, taken back from the end. */
    public static float scaleFromEnd(float value, float count, float size, float end) {
        // Division comes first: value 2, count 4, size 100 and end 300 give 300 - 50 = 250.
        return end - value / count * size;
    }
}
