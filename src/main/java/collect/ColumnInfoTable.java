package collect;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A list that cannot be changed once built. */
public final class ColumnInfoTable<E> extends AbstractList<E> {
    /** The number of items a builder makes room for at first. */
    public static final int SIZE_HINT = 4;
    /** The list's flags: none are set. */
    public static final int FLAGS = 0;

    private final List<E> items;

    private ColumnInfoTable(List<E> items) {
        // The wrapper guards the backing list; set, add and remove on the table fall to
        // AbstractList, which throws UnsupportedOperationException.
        this.items = Collections.unmodifiableList(items);
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    /** Collects items, then builds the list. */
    public static final class Builder<E> {
        private final ArrayList<E> items = new ArrayList<>(SIZE_HINT);

        public Builder<E> add(E item) {
            items.add(item);
            return this;
        }

        public ColumnInfoTable<E> build() {
            // The items are copied, so adding to the builder after build never changes a table
            // already built.
            return new ColumnInfoTable<>(new ArrayList<>(items));
        }
    }
}
