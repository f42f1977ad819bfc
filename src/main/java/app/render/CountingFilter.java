/*
 * Counts values whose predecessor, fetched with getPrevious, passes a test chosen by strictMode
 * and excludeTerminal. An accepted value adds to count and returns null, a rejected one returns
 * BooleanNode.FALSE, and getResult wraps the count in a NumberValue.
 */
package app.render;

public final class CountingFilter implements Coercible {

   public final boolean strictMode;
   public final boolean excludeTerminal;
   public int count = 0;


   @Override
   public final Formattable offerIndexed (Formattable value, ScriptCursor context, boolean a, int step) {
      Formattable previous = value.getPrevious(context);
      // With a set, a hidden predecessor counts, and in strict mode any non-blank one also counts
      // unless excludeTerminal is on and its getIndex2 is 4. Without a, it counts when getIndex2
      // is not 4 and either strict mode is on or border 7 exists.
      if (a
              ? previous.isHidden() || this.strictMode && previous != BlankValue.INSTANCE
              && (!this.excludeTerminal || previous.getIndex2() != 4)
              : previous.getIndex2() != 4 && (this.strictMode || previous.getBorder(7, context) != null)) {
         // step lets one call count as several values; for example, step 3 adds 3.
         this.count += step;
         return null;
      }
      return BooleanNode.FALSE;
   }

   @Override
   public final Formattable getResult () {
      return new NumberValue(this.count);
   }

   @Override
   public final boolean accepts (Formattable value, boolean a) {
      return a && value == BlankValue.INSTANCE;
   }

   @Override
   public final Formattable offer (ScriptCursor context, Formattable value, boolean a) {
      if (this.strictMode) {
         // In strict mode with a false and a blank value, the predecessor is not checked and the
         // value counts at once.
         if (a || value != BlankValue.INSTANCE) {
            value = value.getPrevious(context);
            if (value == BlankValue.INSTANCE || this.excludeTerminal && value.getIndex2() == 4) {
               return BooleanNode.FALSE;
            }
         }
      } else {
         value = value.getPrevious(context);
         if (a) {
            if (!value.isHidden()) {
               return BooleanNode.FALSE;
            }
         } else if (value.getBorder(7, context) == null) {
            return BooleanNode.FALSE;
         }
      }

      ++this.count;
      return null;
   }

   public CountingFilter (boolean strictMode, boolean excludeTerminal) {
      this.strictMode = strictMode;
      this.excludeTerminal = excludeTerminal;
   }
}
