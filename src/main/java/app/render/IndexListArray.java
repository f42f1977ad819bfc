package app.render;

import java.util.Arrays;

/**
 * A row or column vector of size cells in which the cells at the listed positions hold the match
 * value and all others the fill value (the list form of RangeListArray, for hits in many short
 * runs). Positions are ascending and counted from offset cells before the first cell of the view.
 * anchor is the anchored position, kept with its anchored flag for the slices cut from this view.
 */
public final class IndexListArray extends BaseSequence {
   public final BooleanNode fill;
   public final BooleanNode match;
   public final int flags;
   public final int[] positions;
   public final int offset;
   public final int size;
   public final boolean vertical;
   public final int anchor;
   public final boolean anchored;
   public final boolean transposed;

   public IndexListArray(BooleanNode fill, BooleanNode match, int flags, int[] positions, int offset, int size,
         boolean vertical, int anchor, boolean anchored, boolean transposed) {
      this.fill = fill;
      this.match = match;
      this.flags = flags;
      this.positions = positions;
      this.offset = offset;
      this.size = size;
      this.vertical = vertical;
      this.anchor = anchor;
      this.anchored = anchored;
      this.transposed = transposed;
   }

   private boolean isHit(int index) {
      // positions must be ascending for the binary search. offset turns a view index into a list
      // position: offset 3 with index 2 looks up 5.
      return Arrays.binarySearch(this.positions, index + this.offset) >= 0;
   }

   @Override
   public final Object visit(RowOperations writer) {
      int rows = this.getRowCount();
      int columns = this.getColumnCount();
      // The writer is sized to rows first, then each row to columns before its cells are set.
      writer.removeElement(rows);
      for (int row = 0; row < rows; row++) {
         writer.moveElement(row, columns);
         for (int column = 0; column < columns; column++) {
            writer.setElement(column, (Value) this.entryAt(row, column));
         }
      }
      return writer.getBacking();
   }

   @Override
   public final Formattable entryAt(int row, int column) {
      // Only the index along the vector counts: the row when vertical, the column otherwise.
      return this.isHit(this.vertical ? row : column) ? this.match : this.fill;
   }

   @Override
   public final int getRowCount() {
      // A vector of size rows by one column when vertical, or one row by size columns otherwise.
      return this.vertical ? this.size : 1;
   }

   @Override
   public final int getColumnCount() {
      return this.vertical ? 1 : this.size;
   }

   @Override
   public final Formattable getRoot() {
      return this.fill;
   }

   @Override
   public final void appendTo(int row, int column, StringBuilder builder, FormulaTextBuilder formula) {
      this.entryAt(row, column).appendTo(builder, formula);
   }

   @Override
   public final BaseSequence subRange(int row, int rows, int column, int columns) {
      // The slice shares the positions array and only moves offset forward by start: slicing from
      // 4 in a view at offset 3 gives offset 7.
      int start = this.vertical ? row : column;
      return new IndexListArray(this.fill, this.match, this.flags, this.positions, this.offset + start,
            this.vertical ? rows : columns, this.vertical, this.anchor, this.anchored, this.transposed);
   }

   @Override
   public final Object iterateRange(int row, int column, ScriptCursor cursor) {
      return this.entryAt(row, column).getCellValue(cursor);
   }

   @Override
   public final Object getValue() {
      // The view serves as its own value.
      return this;
   }
}
