/*
 * Orders Strings by String.compareTo, comparing UTF-16 units; a non-String argument throws
 * ClassCastException.
 */
package pdf;

import java.util.Comparator;

public final class StringComparator implements Comparator {
   public static final StringComparator INSTANCE = new StringComparator();

   @Override
   public final int compare(Object first, Object second) {
      return ((String)first).compareTo((String)second);
   }
}
