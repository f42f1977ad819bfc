/*
 * Returns the spliterator the collection itself supplies, calling Collection.spliterator directly.
 */
package compat;

import java.util.Collection;
import java.util.Spliterator;

public final class CollectionSpliterators {
   public static Spliterator spliterator(Collection collection) {
      return collection.spliterator();
   }
}
