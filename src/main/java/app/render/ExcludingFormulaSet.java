package app.render;

/**
 * Formula argument set where only arguments whose indices are not listed in excludedIndices are
 * re-read on attach.
 */
public final class ExcludingFormulaSet extends PatternSubsetBase {
   public final int[] excludedIndices;

   public ExcludingFormulaSet(ScriptCursor cursor, FunctionCall function, Value[] values, int row, int column, int[] excludedIndices) {
      super(row, column, function, cursor, values);
      this.excludedIndices = excludedIndices;
   }

   @Override
   public final void attach(ScriptCursor cursor) {
      super.attach(cursor);
      // When there are no more arguments than excluded indices, no argument value is refreshed.
      if (this.args.length > this.excludedIndices.length) {
         // Linear scan of the exclusion list per argument; duplicates in the list have no extra
         // effect.
         for(int index = 0; index < this.args.length; ++index) {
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
                  this.argValues[index] = this.args[index].getPrevious(cursor);
               }
               break;
            }
         }
      }

   }

   @Override
   public final boolean setCell(int index, Value value) {
      // The index counts positions in excludedIndices, not argument positions; an index past its
      // end throws.
      this.cells[this.excludedIndices[index]] = value;
      return false;
   }

   @Override
   public final Measurable copyWith(ScriptCursor cursor) {
      int length = this.args.length;
      Value[] values = new Value[length];
      System.arraycopy(this.argValues, 0, values, 0, length);
      ScriptCursor context = cursor;
      if (cursor == null) {
         context = this.baseContext;
      }

      return new ExcludingFormulaSet(context, this.function, values, this.row, this.column, this.excludedIndices);
   }
}
