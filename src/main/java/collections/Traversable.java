package collections;

import java.util.Iterator;

/**
 * A sequence of elements that can be walked with an iterator.
 */
public interface Traversable<T> {
    /**
     * This interface fixes no walk order; implementations decide it.
     */
    Iterator<T> iterator();
}
