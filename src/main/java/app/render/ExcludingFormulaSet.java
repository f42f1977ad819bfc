/*
 * Holds a formula's cell values. The positions listed in excludedIndices are filled from outside
 * through setEntry, and attach refills every other position from its source cell's getPrevious
 * value for the cursor. copyWith copies the current values into a new set that shares the same
 * exclusion array.
 */
package app.render;

public final class ExcludingFormulaSet extends PatternSubsetBase {
   public final int[] excludedIndices;

   public ExcludingFormulaSet(ScriptCursor cursor, FunctionCall function, Formattable[] values, int row, int column, int[] excludedIndices) {
      super(row, column, function, cursor, values);
      this.excludedIndices = excludedIndices;
   }

   @Override
   public final void attach(ScriptCursor cursor) {
      super.attach(cursor);
      // Nothing is refilled unless there are more cells than excluded indices. With four cells and
      // excluded {1, 3}, positions 0 and 2 are refilled.
      if (this.cellArray.length > this.excludedIndices.length) {
         for(int index = 0; index < this.cellArray.length; ++index) {
            boolean included = true;
            int position = 0;

            while(true) {
               if (position < this.excludedIndices.length) {
                  if (index == this.excludedIndices[position]) {
                     included = false;
                  } else {
                     ++position;
                     continue;
                  }
               }

               if (included) {
                  this.cellList[index] = this.cellArray[index].getPrevious(cursor);
               }
               break;
            }
         }
      }

   }

   @Override
   public final boolean setEntry(int index, Formattable value) {
      // The index counts into excludedIndices, not into the cells, so setEntry(1, v) writes the
      // cell at excludedIndices[1]. It always returns false.
      this.cellList[this.excludedIndices[index]] = value;
      return false;
   }

   @Override
   public final Measurable copyWith(ScriptCursor cursor) {
      int length = this.cellArray.length;
      Formattable[] values = new Formattable[length];
      System.arraycopy(this.cellList, 0, values, 0, length);
      ScriptCursor context = cursor;
      // With no cursor given, the copy is bound to baseRange instead.
      if (cursor == null) {
         context = this.baseRange;
      }

      return new ExcludingFormulaSet(context, this.copiedRange, values, this.startIndex, this.endIndex, this.excludedIndices);
   }
}
