package app.render;

/**
 * Subset call whose operands from startIndex onward are rebound to their previous values on
 * resolve.
 */
public final class PatternSubset extends PatternSubsetBase {
   public final int startIndex;

   public PatternSubset(ScriptCursor cursor, FunctionCall call, Formattable[] operands, int offset, int length, int startIndex) {
      super(offset, length, call, cursor, operands);
      this.startIndex = startIndex;
   }

   @Override
   public final Measurable copy(ScriptCursor cursor) {
      Formattable[] copied = new Formattable[this.operands.length];
      // Copies the bound operands, not the originals, so the copy keeps the current bindings.
      System.arraycopy(this.boundOperands, 0, copied, 0, copied.length);
      return new PatternSubset(cursor == null ? this.cursor : cursor, this.call, copied, this.offset, this.length, this.startIndex);
   }

   @Override
   public final void resolve(ScriptCursor cursor) {
      super.resolve(cursor);
      if (this.operands.length > this.startIndex) {
         for(int index = this.startIndex; index < this.operands.length; ++index) {
            if (this.operands[index] != null) {
               this.boundOperands[index] = this.operands[index].getPrevious(cursor);
            }
         }

      }
   }

   @Override
   public final boolean setSlot(int index, Formattable operand) {
      this.slots[index] = operand;
      // Stores the slot and always reports false.
      return false;
   }
}
