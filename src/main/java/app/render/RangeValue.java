/*
 * Stands for a rectangular range in which every cell holds the same Formattable, stored once with
 * a row count and a column count. Cell lookups, iteration and text output ignore the coordinates
 * and use the single value. Slicing calls (row, column or sub-range) return new instances that
 * share the value and carry smaller dimensions, while the shape queries answer from the counts
 * alone.
 */
package app.render;

public final class RangeValue extends BaseSequence {
   public final Formattable value;
   public final int rowCount;
   public final int columnCount;

   public RangeValue(int rowCount, int columnCount, Formattable value) {
      this.value = value;
      this.rowCount = rowCount;
      this.columnCount = columnCount;
   }

   @Override
   public final Object visit(RowOperations writer) {
      // Removes rowCount elements from the writer, then inserts a block of rowCount by columnCount
      // at 0, and returns the writer's backing object.
      writer.removeElement(this.rowCount);
      writer.insertElements(0, this.rowCount, this.columnCount);
      return writer.getBacking();
   }

   @Override
   public final Formattable entryAt(int row, int column) {
      return this.value;
   }

   @Override
   public final int getRowCount() {
      return this.rowCount;
   }

   @Override
   public final int getColumnCount() {
      return this.columnCount;
   }

   @Override
   public final Formattable getRoot() {
      return this.value;
   }

   @Override
   public final void appendTo(int row, int column, StringBuilder builder, FormulaTextBuilder formula) {
      this.value.appendTo(builder, formula);
   }

   @Override
   public final long getWidth(ScriptCursor cursor) {
      // Packs both dimensions into one long through Value.pack.
      return Value.pack(this.rowCount, this.columnCount);
   }

   @Override
   public final int getLengthAt(int index, ScriptCursor cursor) {
      return 0;
   }

   @Override
   public final Formattable getRelative(int[] size, ScriptCursor cursor, boolean flag) {
      size[0] = this.rowCount;
      size[1] = this.columnCount;
      return this.value;
   }

   @Override
   public final Formattable getChildAt(ScriptCursor cursor, int[] count) {
      count[0] = this.rowCount;
      if (count[0] == 1) {
         return this;
      } else {
         Formattable item = this.value;
         return new RangeValue(1, this.columnCount, item);
      }
   }

   @Override
   public final Formattable getPrevious(ScriptCursor cursor) {
      return this.value.getPrevious(cursor);
   }

   @Override
   public final Formattable findChild(ScriptCursor cursor, int[] count) {
      // This is the column counterpart of getChildAt: count[0] is the number of one-column slices,
      // each built with the full row count.
      if (this.columnCount == 1) {
         count[0] = 1;
         return this;
      } else {
         count[0] = this.columnCount;
         Formattable item = this.value;
         return new RangeValue(this.rowCount, 1, item);
      }
   }

   @Override
   public final BaseSequence subRange(int row, int rows, int column, int columns) {
      // Since every cell is equal, the offsets are not needed; only the new size matters.
      return new RangeValue(rows, columns, this.value);
   }

   @Override
   public final CellRangeView getNumFormat(ScriptCursor cursor, boolean flag) {
      // Kind 12 is the same code that isSameAs expects from getIndex2.
      return new ConstantShape(this.value, 12, this.rowCount, this.columnCount);
   }

   @Override
   public final boolean isReferenced(ScriptCursor cursor) {
      return this.rowCount == 1;
   }

   @Override
   public final boolean hasValue(ScriptCursor cursor) {
      return this.columnCount == 1;
   }

   @Override
   public final Formattable mergeWith(Formattable other) {
      // Gives the shared value when it matches other, and null otherwise.
      return this.value.isSameAs(other) ? this.value : null;
   }

   @Override
   public final boolean isSameAs(Formattable other) {
      // Needs kind 12, the same class, equal dimensions and matching values; a 1×2 and a 2×1 range
      // of the same value are not the same.
      if (other.getIndex2() == 12 && other instanceof RangeValue) {
         RangeValue range = (RangeValue)other;
         return this.rowCount == range.rowCount && this.columnCount == range.columnCount && this.value.isSameAs(range.value);
      } else {
         return false;
      }
   }

   @Override
   public final boolean isErrored(ScriptCursor cursor) {
      // True only for a 1×1 range.
      return this.rowCount == 1 && this.columnCount == 1;
   }

   @Override
   public final Formattable getByIndex(int index) {
      return this.value;
   }

   @Override
   public final Object getValue() {
      return this.value;
   }

   @Override
   public final Object iterateRange(int row, int column, ScriptCursor cursor) {
      return this.value.getCellValue(cursor);
   }
}
