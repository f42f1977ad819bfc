/*
 * Drains a Traversable's iterator into a new ArrayList and returns that list only when it holds
 * two or more elements; one element comes back as a singleton list and none as ve.f_2.v.
 */
package collections;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class CollectionUtilsKt extends ListBase {
   public static final List toList(Traversable sequence) {
      ArrayList list = new ArrayList<>();
      List result = list;
      // The loop runs until hasNext is false, so the call returns only once the sequence's
      // iterator ends.
      for (Iterator iterator = sequence.iterator(); iterator.hasNext();) {
         Object element = iterator.next();
         list.add(element);
      }
      // Empty and single-element results are replaced by immutable lists
      int size = result.size();
      if (size != 0) {
         if (size == 1) {
            result = Collections.singletonList(result.get(0));
         }
      } else {
         result = ve.f_2.v;
      }
      return result;
   }
}
