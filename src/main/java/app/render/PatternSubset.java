/*
 * A subset call that keeps a second operand array; each attach refreshes the entries from
 * startIndex onward, and setEntry can replace any entry directly.
 */
package app.render;

/**
 * Subset call whose operands from startIndex onward are rebound to their previous values on
 * attach.
 */
public final class PatternSubset extends PatternSubsetBase {
   public final int startIndex;

   public PatternSubset(ScriptCursor cursor, FunctionCall call, Formattable[] operands, int offset, int length, int startIndex) {
      super(offset, length, call, cursor, operands);
      this.startIndex = startIndex;
   }

   @Override
   public final Measurable copyWith(ScriptCursor cursor) {
      // The copy is sized by cellArray but filled from cellList.
      Formattable[] copied = new Formattable[this.cellArray.length];
      System.arraycopy(this.cellList, 0, copied, 0, copied.length);
      // A null cursor keeps baseRange; super.startIndex is the base class's own field, hidden by
      // this class's startIndex, and fills the offset slot.
      return new PatternSubset(cursor == null ? this.baseRange : cursor, this.copiedRange, copied, super.startIndex, this.endIndex, this.startIndex);
   }

   @Override
   public final void attach(ScriptCursor cursor) {
      super.attach(cursor);
      if (this.cellArray.length > this.startIndex) {
         for(int index = this.startIndex; index < this.cellArray.length; ++index) {
            if (this.cellArray[index] != null) {
               // A null cellArray entry leaves the matching cellList entry as it was.
               this.cellList[index] = this.cellArray[index].getPrevious(cursor);
            }
         }

      }
   }

   @Override
   public final boolean setEntry(int index, Formattable operand) {
      // An out-of-range index throws; otherwise the operand is stored and false is always
      // returned.
      this.cellList[index] = operand;
      return false;
   }
}
