package ads;

import java.util.Comparator;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.SortedSet;

/**
 * A live view of the elements of a sorted set that meet a condition, kept in the set's order.
 */
public final class FilteredSortedSet extends FilteredSet implements SortedSet {

    public FilteredSortedSet(SortedSet unfiltered, Condition predicate) {
        super(unfiltered, predicate);
    }

    @Override
    public final Comparator comparator() {
        // This is the underlying set's comparator, which is null for natural ordering.
        return ((SortedSet) unfiltered).comparator();
    }

    @Override
    public final SortedSet subSet(Object fromElement, Object toElement) {
        // Sub-views stay live and keep the same predicate.
        return new FilteredSortedSet(((SortedSet) unfiltered).subSet(fromElement, toElement), predicate);
    }

    @Override
    public final SortedSet headSet(Object toElement) {
        return new FilteredSortedSet(((SortedSet) unfiltered).headSet(toElement), predicate);
    }

    @Override
    public final SortedSet tailSet(Object fromElement) {
        return new FilteredSortedSet(((SortedSet) unfiltered).tailSet(fromElement), predicate);
    }

    @Override
    public final Object first() {
        // The first matching element in set order. An empty view throws.
        Iterator iterator = iterator();
        if (!iterator.hasNext()) {
            throw new NoSuchElementException();
        }
        return iterator.next();
    }

    @Override
    public final Object last() {
        SortedSet rest = (SortedSet) unfiltered;
        // Walks back from the end; each headSet excludes the element just tested. For {1, 2, 4}
        // kept when odd, 4 and 2 are skipped and 1 is returned.
        while (!rest.isEmpty()) {
            Object element = rest.last();
            if (predicate.apply(element)) {
                return element;
            }
            rest = rest.headSet(element);
        }
        throw new NoSuchElementException();
    }
}
