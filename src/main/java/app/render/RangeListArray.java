package app.render;

/**
 * A row or column vector of size cells in which the cells inside the runs [starts[i], ends[i])
 * hold the match value and all others the fill value. Run positions are counted from offset
 * cells before the first cell of the view. anchor is the anchored position (-1 when none).
 */
public final class RangeListArray extends BaseSequence {
   public final BooleanNode fill;
   public final BooleanNode match;
   public final int flags;
   public final int[] starts;
   public final int[] ends;
   public final int offset;
   public final int size;
   public final boolean vertical;
   public final int anchor;
   public final boolean transposed;

   public RangeListArray(BooleanNode fill, BooleanNode match, int flags, int[] starts, int[] ends, int offset, int size,
         boolean vertical, int anchor, boolean transposed) {
      this.fill = fill;
      this.match = match;
      this.flags = flags;
      this.starts = starts;
      this.ends = ends;
      this.offset = offset;
      this.size = size;
      this.vertical = vertical;
      this.anchor = anchor;
      this.transposed = transposed;
   }

   /**
    * The runs are scanned linearly and may overlap. For example, with offset 2, index 3 checks
    * position 5, which the run [4, 6) holds.
    */
   private boolean isHit(int index) {
      int position = index + this.offset;
      for (int i = 0; i < this.starts.length; i++) {
         if (position >= this.starts[i] && position < this.ends[i]) {
            return true;
         }
      }
      return false;
   }

   @Override
   public final Object visit(RowOperations writer) {
      int rows = this.getRowCount();
      int columns = this.getColumnCount();
      // The writer is sized by row count first. Each row then gets columns elements.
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
      // Only the index along the vector's axis matters. The other index is ignored.
      return this.isHit(this.vertical ? row : column) ? this.match : this.fill;
   }

   @Override
   public final int getRowCount() {
      return this.vertical ? this.size : 1;
   }

   @Override
   public final int getColumnCount() {
      return this.vertical ? 1 : this.size;
   }

   @Override
   public final Formattable getRoot() {
      // The fill value stands for the whole vector.
      return this.fill;
   }

   @Override
   public final void appendTo(int row, int column, StringBuilder builder, FormulaTextBuilder formula) {
      this.entryAt(row, column).appendTo(builder, formula);
   }

   @Override
   public final BaseSequence subRange(int row, int rows, int column, int columns) {
      // Moving offset by start keeps the runs on the same cells. The starts and ends arrays are
      // shared, not copied.
      int start = this.vertical ? row : column;
      return new RangeListArray(this.fill, this.match, this.flags, this.starts, this.ends, this.offset + start,
            this.vertical ? rows : columns, this.vertical, this.anchor, this.transposed);
   }

   @Override
   public final Object iterateRange(int row, int column, ScriptCursor cursor) {
      return this.entryAt(row, column).getCellValue(cursor);
   }

   @Override
   public final Object getValue() {
      return this;
   }
}
