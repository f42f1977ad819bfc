/*
 * Lays a cols by rowHeight grid over a delegate view and walks it one position at a time.
 * containsIndex seeks a position and isVisible steps to the next one. Both keep the delegate's
 * last reported position in cursorRow and cursorCol, with innerHit recording whether that position
 * is still valid. exact then tells getFirstMatched whether to read the delegate's matched cell or
 * its last cell.
 */
package app.render;

/**
 * Walks a grid of cols by rowHeight positions in row-major order and marks exact where the
 * delegate has a cell at the current position.
 */
public final class GridCursor2 extends TiledView {
   public GridCursor2(CellRangeView delegate, int rowSpan, int columnSpan) {
      super(delegate, rowSpan, columnSpan);
   }

   @Override
   public boolean containsIndex(int row, int column) {
      // The requested position is stored even when it lies outside the grid.
      this.currentRow = row;
      this.currentCol = column;
      // Rows at or beyond cols are out of range; any row inside the limit answers true even
      // when the delegate has no cell there.
      if(row >= this.cols) {
         return false;
      } else {
         boolean matched = false;
         if(this.delegate.containsIndex(row, column)) {
            this.innerHit = true;
            this.cursorRow = this.delegate.getEndRow();
            this.cursorCol = this.delegate.getStyleIndex();
            if(this.cursorRow == this.currentRow && this.cursorCol == column) {
               matched = true;
            }
         } else {
            this.innerHit = false;
         }

         this.exact = matched;
         return true;
      }
   }

   @Override
   public boolean isVisible() {
      // Steps one column and wraps to column 0 of the next row at rowHeight; stepping past the
      // last row ends the walk. With cols 2 and rowHeight 3, a walk from (0, 0) visits six
      // positions.
      ++this.currentCol;
      if(this.currentCol >= this.rowHeight) {
         ++this.currentRow;
         if(this.currentRow >= this.cols) {
            return false;
         }

         this.currentCol = 0;
      }

      // The delegate is advanced only after an exact hit has been used. Otherwise the grid keeps
      // stepping until it reaches the delegate's pending position.
      if(this.exact) {
         if(this.delegate.isVisible()) {
            this.cursorRow = this.delegate.getEndRow();
            this.cursorCol = this.delegate.getStyleIndex();
            if(this.cursorCol == this.currentCol && this.cursorRow == this.currentRow) {
               return true;
            }
         } else {
            this.innerHit = false;
         }

         this.exact = false;
         return true;
      } else {
         if(this.innerHit && this.cursorCol == this.currentCol && this.cursorRow == this.currentRow) {
            this.exact = true;
         }

         return true;
      }
   }

   @Override
   public int getColumnCount() {
      return 0;
   }

   @Override
   public int getStartColumn() {
      return 0;
   }

   @Override
   public int getArea() {
      return 0;
   }

   @Override
   public int getFirstRow() {
      return this.rowHeight - 1;
   }

   @Override
   public boolean isEmpty() {
      return true;
   }

   @Override
   public Formattable getFirstCell() {
      return ErrorConstant.NA;
   }

   @Override
   public Formattable getFirstMatched() {
      return this.exact?this.delegate.getFirstMatched():this.delegate.getLastCell();
   }

   @Override
   public int getLastRowIndex() {
      // Gives the last linear position in the grid: cols 3 and rowHeight 4 give 11.
      return this.cols * this.rowHeight - 1;
   }

   @Override
   public Formattable getLastCell() {
      return ErrorConstant.NA;
   }

   @Override
   public int getCellCount() {
      return this.cols - 1;
   }

   @Override
   public CellRangeView normalize() {
      CellRangeView normalized = this.delegate.normalize();
      // A null normalized delegate yields null rather than a grid.
      return normalized == null?null:new GridCursor2(normalized, this.cols, this.rowHeight);
   }

   @Override
   public CellRangeView resolveRange(ScriptCursor ctx) {
      return new GridCursor2(this.delegate.resolveRange(ctx), this.cols, this.rowHeight);
   }

   @Override
   public CellRangeView wrap(CellRangeView view) {
      return new GridCursor2(view, this.cols, this.rowHeight);
   }
}
