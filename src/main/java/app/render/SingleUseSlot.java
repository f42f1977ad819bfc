/*
 * Holds at most one offered value: the first offer or offerIndexed stores the input and marks the
 * slot resolved, and any later offer gets the NUM error. getResult yields the stored value, or
 * VALUE before any offer; accepts always refuses.
 */
package app.render;

public final class SingleUseSlot implements Coercible {
   public Formattable result;
   public boolean resolved;

   public SingleUseSlot() {
      this.result = null;
      this.resolved = false;
   }

   @Override
   public final boolean accepts(Formattable input, boolean fromScalar) {
      return false;
   }

   @Override
   public final Formattable offer(ScriptCursor scriptCursor, Formattable input, boolean fromScalar) {
      if (this.resolved) {
         return ErrorConstant.NUM;
      } else {
         this.resolved = true;
         this.result = input;
         return null;
      }
   }

   @Override
   public final Formattable offerIndexed(Formattable input, ScriptCursor scriptCursor, boolean fromScalar, int index) {
      if (this.resolved) {
         return ErrorConstant.NUM;
      } else {
         this.resolved = true;
         this.result = input;
         // An index above 1 is still stored but reported as NUM.
         return index > 1 ? ErrorConstant.NUM : null;
      }
   }

   @Override
   public final Formattable getResult() {
      return this.resolved ? this.result : ErrorConstant.VALUE;
   }
}
