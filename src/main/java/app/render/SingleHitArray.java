package app.render;

/**
 * A row or column vector in which one cell holds the match value and every other cell the fill
 * value. The hit position may lie outside the view (then every cell is fill). The anchor row and
 * column, with their anchored flags, are kept for the slices cut from this view.
 */
public final class SingleHitArray extends BaseSequence {
   public final BooleanNode match;
   public final BooleanNode fill;
   public final int flags;
   public final int rowCount;
   public final int columnCount;
   public final int hitRow;
   public final int hitColumn;
   public final int anchorRow;
   public final int anchorColumn;
   public final boolean rowAnchored;
   public final boolean columnAnchored;
   public final boolean transposed;

   public SingleHitArray(BooleanNode match, BooleanNode fill, int flags, int rowCount, int columnCount, int hitRow,
         int hitColumn, int anchorRow, int anchorColumn, boolean rowAnchored, boolean columnAnchored, boolean transposed) {
      this.match = match;
      this.fill = fill;
      this.flags = flags;
      this.rowCount = rowCount;
      this.columnCount = columnCount;
      this.hitRow = hitRow;
      this.hitColumn = hitColumn;
      this.anchorRow = anchorRow;
      this.anchorColumn = anchorColumn;
      this.rowAnchored = rowAnchored;
      this.columnAnchored = columnAnchored;
      this.transposed = transposed;
   }

   /**
    * A slice can carry a hit that is negative or past its size, because subRange subtracts its own
    * origin. Such a view has no hit.
    */
   private boolean hasHit() {
      return this.hitRow >= 0 && this.hitRow < this.rowCount && this.hitColumn >= 0 && this.hitColumn < this.columnCount;
   }

   @Override
   public final Object visit(RowOperations writer) {
      writer.removeElement(this.rowCount);
      if (!this.hasHit()) {
         // With no hit in view, every row is fill.
         writer.insertElements(0, this.rowCount, this.columnCount);
         return writer.getBacking();
      }
      // Skipped when the hit is in the first row.
      if (this.hitRow > 0) {
         writer.insertElements(0, this.hitRow, this.columnCount);
      }
      writer.moveElement(this.hitRow, this.columnCount);
      // Skipped when the hit is in the first column.
      if (this.hitColumn > 0) {
         writer.swapElements(0, this.hitColumn);
      }
      writer.setElement(this.hitColumn, this.match);
      // Skipped when the hit is in the last column.
      if (this.hitColumn + 1 < this.columnCount) {
         writer.swapElements(this.hitColumn + 1, this.columnCount);
      }
      // Skipped when the hit is in the last row.
      if (this.hitRow + 1 < this.rowCount) {
         writer.insertElements(this.hitRow + 1, this.rowCount, this.columnCount);
      }
      return writer.getBacking();
   }

   @Override
   public final Formattable entryAt(int row, int column) {
      // Any cell that is not the hit holds fill, including every cell when the hit lies outside
      // the view.
      return row == this.hitRow && column == this.hitColumn ? this.match : this.fill;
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
      // Returns fill, the value of every cell but at most one.
      return this.fill;
   }

   @Override
   public final void appendTo(int row, int column, StringBuilder builder, FormulaTextBuilder formula) {
      this.entryAt(row, column).appendTo(builder, formula);
   }

   @Override
   public final BaseSequence subRange(int row, int rows, int column, int columns) {
      // The hit is shifted by the slice origin. For example, a hit at (3, 2) sliced from (1, 0)
      // becomes (2, 2). It may land outside the slice, which then is all fill. The anchors are
      // passed on unchanged.
      return new SingleHitArray(this.match, this.fill, this.flags, rows, columns, this.hitRow - row, this.hitColumn - column,
            this.anchorRow, this.anchorColumn, this.rowAnchored, this.columnAnchored, this.transposed);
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
