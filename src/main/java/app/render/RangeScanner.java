/*
 * Walks the book's link list from the last entry back to the first, reading each entry's type; a
 * null or empty list is skipped.
 */
package app.render;

import fonts.FontStrategy;

public final class RangeScanner extends FontStrategy {
   public static void scanRanges(TextDocument document) {
      RowList names = document.book.bookLinks;
      if (names != null && names.size() >= 1) {
         for(int i = names.size() - 1; i > -1; --i) {
            RowCell entry = names.getEntry(i);
            int id = entry.type;
         }

      }
   }

   protected RangeScanner() {
      super(0);
   }
}
