/*
 * Presents an existing Iterator as a Traversable; every iterator() call returns the same instance,
 * so once it is used up, later traversals see no elements.
 */
package collections;

import java.util.Iterator;

public final class IteratorIterable implements Traversable<Object> {
   public final Iterator iterator;

   public IteratorIterable(Iterator iterator) {
      this.iterator = iterator;
   }

   @Override
   public final Iterator<Object> iterator() {
      return iterator;
   }
}
