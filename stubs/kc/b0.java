// Stand-in for the crash report's ImmutableList (kc.b0): a read-only list over the given items.
package kc;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public final class b0<E> extends AbstractList<E> {
    private final List<E> items;

    public b0(List<E> items) {
        this.items = new ArrayList<>(items);
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }
}
