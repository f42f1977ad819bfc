/*
 * Keeps a cursor and a limit over a FontStrategy, with fixed start and end indexes. The
 * constructor and setRange both replace a negative index with findBoundary(-1, …). When lower is
 * not negative, setRange then passes findNext(lower, upper) to the subclass's apply.
 */
package app.render;

import fonts.FontStrategy;

public abstract class BoundedCursor implements Resizable {

   public final int startIndex;
   public final int endIndex;
   public int cursor;
   public int limit;
   public FontStrategy source;

   public abstract void apply(int position);

   @Override
   public void setRange(int lower, int upper) {
      if (startIndex < 0) {
         cursor = source.findBoundary(-1, false);
      } else {
         cursor = source.countBetween(startIndex, cursor);
         // A negative count is decoded as -count - 1; for example, -4 becomes 3.
         if (cursor < 0) {
            cursor = -cursor - 1;
         }
      }

      if (endIndex < 0) {
         limit = source.findBoundary(-1, true);
      } else {
         limit = source.countBetween(endIndex, limit);
         if (limit < 0) {
            limit = source.findBoundary(-limit - 1, true);
         }
      }

      if (lower > -1) {
         apply(source.findNext(lower, upper));
      }
   }

   public BoundedCursor(FontStrategy source, int startIndex, int cursor, int endIndex, int limit) {
      this.source = source;
      this.startIndex = startIndex;
      this.endIndex = endIndex;
      this.cursor = cursor < 0 ? source.findBoundary(-1, false) : cursor;
      this.limit = limit < 0 ? source.findBoundary(-1, true) : limit;
   }
}
