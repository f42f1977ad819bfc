/*
 * Fills an Object[][] through the RowOperations callbacks. removeElement allocates the row array,
 * moveElement creates a row and makes it current, and setElement, swapElements and spliceElements
 * write into that current row. The fill value comes from the context root's cell value and is
 * fetched at most once.
 */
package app.render;

import java.util.Arrays;

public final class ObjectArrayWriter implements RowOperations {

   public final ScriptCursor type;
   public final BaseSequence context;
   public Object[][] rows;
   public Object[] cells;
   public Object fill;
   public Object[] fillRow;


   @Override
   public final void setElement (int index, Value value) {
      // Writes into the row most recently created by moveElement, and cells stays null until that
      // happens.
      this.cells[index] = value.getCellValue(this.type);
   }

   @Override
   public final void removeElement (int capacity) {
      // This replaces any rows built earlier, so it must come before the per-row calls.
      this.rows = new Object[capacity][];
   }

   @Override
   public final Object getBacking () {
      return this.rows;
   }

   @Override
   public final void swapElements (int start, int end) {
      if (this.fill == null) {
         this.fill = this.context.getRoot().getCellValue(this.type);
      }

      // Fills the half-open range from start up to but not including end.
      Arrays.fill(this.cells, start, end, this.fill);
   }

   @Override
   public final void spliceElements (int row, int start, int end) {
      // row here is an index into the current row's cells, not into rows.
      this.cells[row] = this.context.iterateRange(start, end, this.type);
   }

   @Override
   public final void moveElement (int row, int count) {
      this.cells = new Object[count];
      this.rows[row] = this.cells;
   }

   @Override
   public final void mergeElements (int row, int count) {
      if (this.fillRow == null) {
         if (this.fill == null) {
            this.fill = this.context.getRoot().getCellValue(this.type);
         }

         // Every row filled this way shares one fillRow array, sized by the first count, so a
         // write into one shows in all of them.
         this.fillRow = new Object[count];
         Arrays.fill(this.fillRow, 0, this.fillRow.length, this.fill);
      }

      this.rows[row] = this.fillRow;
   }

   @Override
   public final void insertElements (int start, int end, int count) {
      if (this.fillRow == null) {
         if (this.fill == null) {
            this.fill = this.context.getRoot().getCellValue(this.type);
         }

         this.fillRow = new Object[count];
         Arrays.fill(this.fillRow, 0, this.fillRow.length, this.fill);
      }

      Arrays.fill(this.rows, start, end, this.fillRow);
   }

   public ObjectArrayWriter (BaseSequence context, ScriptCursor type) {
      this.context = context;
      this.type = type;
   }
}
