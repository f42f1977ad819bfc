// Stand-in for Guava's ImmutableList under its obfuscated name: a fixed list over an array.
package ob;

import java.util.AbstractList;

public class ImmutableList<E> extends AbstractList<E> {
    private final Object[] items;
    private final int size;

    ImmutableList(Object[] items, int size) {
        this.items = items;
        this.size = size;
    }

    /** The first size elements of the array, as a list. */
    public static <E> ImmutableList<E> m(int size, Object[] items) {
        return new ImmutableList<>(items, size);
    }

    @Override
    public E get(int index) {
        if (index < 0 || index >= size) throw new IndexOutOfBoundsException("index " + index + ", size " + size);
        return (E) items[index];
    }

    @Override
    public int size() {
        return size;
    }
}
