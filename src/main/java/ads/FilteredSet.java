package ads;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * A live view of the elements of a set that meet a condition. Adding an element that does not
 * meet it is refused.
 */
public class FilteredSet extends AbstractSet {
    public final Set unfiltered;
    public final Condition predicate;

    public FilteredSet(Set unfiltered, Condition predicate) {
        this.unfiltered = unfiltered;
        this.predicate = predicate;
    }

    @Override
    public final Iterator iterator() {
        Iterator inner = unfiltered.iterator();
        return new Iterator() {
            Object next;
            boolean ready;

            @Override
            public boolean hasNext() {
                // Looks ahead to the next matching element and caches it, so repeated hasNext
                // calls do not skip elements.
                while (!ready && inner.hasNext()) {
                    Object candidate = inner.next();
                    if (predicate.apply(candidate)) {
                        next = candidate;
                        ready = true;
                    }
                }
                return ready;
            }

            @Override
            public Object next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                // Clearing ready makes the next hasNext fetch a new element.
                ready = false;
                return next;
            }

            @Override
            public void remove() {
                inner.remove();
            }
        };
    }

    @Override
    public final int size() {
        // Each call walks the whole underlying set and tests every element.
        int size = 0;
        for (Object element : unfiltered) {
            if (predicate.apply(element)) {
                size++;
            }
        }
        return size;
    }

    @Override
    public final boolean contains(Object element) {
        // The predicate is only tested on elements the underlying set holds.
        return unfiltered.contains(element) && predicate.apply(element);
    }

    @Override
    public final boolean add(Object element) {
        if (!predicate.apply(element)) {
            // Elements that fail the predicate are refused; the underlying set is never changed
            // for them.
            throw new IllegalArgumentException();
        }
        return unfiltered.add(element);
    }

    @Override
    public final boolean remove(Object element) {
        // Only an element visible through this view is removed from the underlying set.
        return contains(element) && unfiltered.remove(element);
    }
}
