/*
 * Font strategy that reports type code 1 from size2 and ignores every attachTo call.
 */
package app.render;

import fonts.FontStrategy;

public final class EmptyState extends FontStrategy {
   public EmptyState() {
      super(6);
   }

   @Override
   public final void attachTo(FontStrategy other, Bounds bounds) {
   }

   @Override
   public final int size2() {
      return 1;
   }
}
