/*
 * Orders ScalarEntry objects in ascending order of their float weight, for use wherever a raw
 * Comparator is expected.
 */
package app.render;

import java.util.Comparator;

public final class FloatKeyComparator implements Comparator {
   @Override
   public final int compare(Object o1, Object o2) {
      ScalarEntry first = (ScalarEntry)o1;
      ScalarEntry second = (ScalarEntry)o2;
      float f1 = first.weight;
      float f2 = second.weight;
      // A NaN weight makes both tests false, so it compares equal to any other weight.
      return f1 < f2 ? -1 : (f1 > f2 ? 1 : 0);
   }
}
