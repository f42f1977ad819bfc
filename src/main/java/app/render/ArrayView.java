/*
 * Presents a CellRangeView as a two-dimensional sequence, answering size, cell access, text output
 * and slicing by delegating to the wrapped view. Narrower slices come back as new ArrayView or
 * RangeValue wrappers around views derived from it. Row count is taken from
 * source.getColumnIndex() and column count from source.getSheetIndex(), and the index, offset and
 * subRange methods use those two values for bounds and for wrapping negative indexes. visit
 * streams the view's matched values into a RowOperations and then inserts any rows not yet
 * reached, up to the row count.
 */
package app.render;

public final class ArrayView extends BaseSequence {
   public final CellRangeView source;

   public ArrayView(CellRangeView source) {
      this.source = source;
   }

   /**
    * Merging succeeds only with a Formattable that wraps the very same view object (see isSameAs);
    * any other argument yields null.
    */
   @Override
   public Formattable mergeWith(Formattable other) {
      return this.isSameAs(other)?this:null;
   }

   @Override
   public int getColumnCount() {
      return this.source.getSheetIndex();
   }

   @Override
   public int getRowCount() {
      return this.source.getColumnIndex();
   }

   /**
    * index[0] is in and out: on entry it holds the requested row, and on return it holds the row
    * count. A view with exactly one row returns itself. Otherwise a negative position counts back
    * from the end, so -1 with 5 rows becomes 4.
    */
   @Override
   public Formattable getChildAt(ScriptCursor cursor, int[] index) {
      if(this.source.getColumnIndex() == 1) {
         index[0] = 1;
         return this;
      } else {
         int position = index[0];
         int count = index[0] = this.source.getColumnIndex();
         if(position < 0) {
            position += count;
         }

         // A single-cell source gives a 1x1 RangeValue of the cell at that position; otherwise the
         // view is shifted by that many rows and wrapped again.
         return this.source.isSingleCell()?new RangeValue(1, 1, this.source.cellAt(position)):new ArrayView(this.source.shiftRows(position));
      }
   }

   @Override
   public Formattable entryAt(int row, int col) {
      return this.source.getCell(row, col);
   }

   @Override
   public Formattable getPrevious(ScriptCursor cursor) {
      return this.source.getCell(0, 0).getPrevious(cursor);
   }

   @Override
   public void appendTo(int row, int col, StringBuilder output, FormulaTextBuilder extractor) {
      this.source.getCell(row, col).appendTo(output, extractor);
   }

   @Override
   public Formattable getRoot() {
      return this.source.getLastCell();
   }

   /**
    * idx and length are passed to getCell as row and column, not as a start and a span.
    */
   @Override
   public Object iterateRange(int idx, int length, ScriptCursor cursor) {
      return this.source.getCell(idx, length).getCellValue(cursor);
   }

   @Override
   public int getLengthAt(int row, ScriptCursor cursor) {
      return row != 96 && !this.source.isEmptyRow()?2:0;
   }

   /**
    * Walks the source's matched values in order, keeping a row and column tracker, and reports
    * gaps to operations. Whole rows with no value go through insertElements(from, to, columns),
    * and column gaps within a row go through swapElements(from, to). For example, with 3 columns
    * and the first value at row 2, column 1, the calls are insertElements(0, 2, 3), then
    * swapElements(0, 1), then setElement(1, value).
    */
   @Override
   public Object visit(RowOperations operations) {
      operations.removeElement(this.source.getColumnIndex());
      int columns = this.source.getSheetIndex();
      this.source.clearCache();
      int row = 0;
      int column = 0;

      // The loop runs while source.isVisible() is true; each pass takes the next position from
      // getEndRow() and getStyleIndex().
      while(this.source.isVisible()) {
         int nextRow = this.source.getEndRow();
         int nextColumn = this.source.getStyleIndex();
         // The value is on a later row: a partly filled row is closed first, then the skipped
         // whole rows are covered.
         if(row < nextRow) {
            if(column > 0) {
               operations.swapElements(column, columns);
               ++row;
               if(row < nextRow) {
                  operations.insertElements(row, nextRow, columns);
                  row = nextRow;
               }
            } else {
               operations.insertElements(row, nextRow, columns);
               row = nextRow;
            }

            if(nextColumn > 0) {
               operations.swapElements(0, nextColumn);
            }

            column = nextColumn;
         } else if(column < nextColumn) {
            operations.swapElements(column, nextColumn);
            column = nextColumn;
         } else if(column == 0) {
            operations.moveElement(nextRow, columns);
         }

         operations.setElement(column, (Value) this.source.getFirstMatched());
         ++column;
         // After the last column the tracker wraps to column 0 of the next row.
         if(column == columns) {
            ++row;
            column = 0;
         }
      }

      // After the last value, any partly filled row is closed and the remaining rows up to the row
      // count are inserted.
      if(row < this.source.getColumnIndex()) {
         if(column > 0) {
            operations.swapElements(column, columns);
            ++row;
            if(row < this.source.getColumnIndex()) {
               operations.insertElements(row, this.source.getColumnIndex(), columns);
            }
         } else {
            operations.insertElements(row, this.source.getColumnIndex(), columns);
         }
      }

      return operations.getBacking();
   }

   @Override
   public boolean hasValue(ScriptCursor cursor) {
      return this.source.isSingleCell();
   }

   /**
    * Mirrors getChildAt along the other dimension. Bounds and negative wrapping use the column
    * count, index[0] receives the column count, and the slice comes from trimRange, or from cellAt
    * when hasContent() is true.
    */
   @Override
   public Formattable findChild(ScriptCursor cursor, int[] index) {
      if(this.source.getSheetIndex() == 1) {
         index[0] = 1;
         return this;
      } else {
         int position = index[0];
         int count = index[0] = this.source.getSheetIndex();
         if(position < 0) {
            position += count;
         }

         return this.source.hasContent()?new RangeValue(1, 1, this.source.cellAt(position)):new ArrayView(this.source.trimRange(position));
      }
   }

   @Override
   public boolean isErrored(ScriptCursor cursor) {
      return this.source.isEmptyRow();
   }

   @Override
   public Object getValue() {
      return this.source;
   }

   /**
    * Identity comparison: true only when the other Formattable's getValue() is this exact view
    * object.
    */
   @Override
   public boolean isSameAs(Formattable other) {
      return this.source == other.getValue();
   }

   /**
    * offsets is in and out: it is read as {row, col} and overwritten with {row count, column
    * count}. Negative entries wrap, so {-1, 0} on a 4x3 view reads cell (3, 0) and leaves offsets
    * as {4, 3}.
    */
   @Override
   public Formattable getRelative(int[] offsets, ScriptCursor cursor, boolean flag) {
      int row = offsets[0];
      int col = offsets[1];
      offsets[0] = this.source.getColumnIndex();
      int columns = offsets[1] = this.source.getSheetIndex();
      int resolvedRow = row < 0 ? row + offsets[0] : row;
      int resolvedCol = col < 0 ? col + columns : col;
      return this.source.getCell(resolvedRow, resolvedCol);
   }

   /**
    * The row count and column count are combined into one long by Value.pack.
    */
   @Override
   public long getWidth(ScriptCursor cursor) {
      return Value.pack(this.source.getColumnIndex(), this.source.getSheetIndex());
   }

   /**
    * A request covering the whole view returns this view unchanged.
    */
   @Override
   public BaseSequence subRange(int row, int rows, int col, int cols) {
      if(row == 0 && col == 0 && cols == this.source.getSheetIndex() && rows == this.source.getColumnIndex()) {
         return this;
      } else {
         // Only requests that overlap the bounds reported by getStartColumn, getCellCount,
         // getColumnCount and getFirstRow are sliced. Any other request gets a rows x cols
         // RangeValue built from getLastCell().
         if(row + rows > this.source.getStartColumn() && row <= this.source.getCellCount() && col + cols > this.source.getColumnCount() && col <= this.source.getFirstRow()) {
            if(rows == 1) {
               if(cols == 1) {
                  return new RangeValue(1, 1, this.source.getCell(row, col));
               } else {
                  CellRangeView view = this.source;
                  return new ArrayView(view.tileRange(row, col, cols));
               }
            } else if(cols == 1) {
               // sliceRange takes the column first, then the starting row and the row count.
               CellRangeView view = this.source;
               return new ArrayView(view.sliceRange(col, row, rows));
            } else {
               CellRangeView view = this.source;
               return new ArrayView(view.subRange(row, col, rows, cols));
            }
         } else {
            return new RangeValue(rows, cols, this.source.getLastCell());
         }
      }
   }

   @Override
   public CellRangeView getNumFormat(ScriptCursor cursor, boolean flag) {
      return this.source.resolveRange(cursor);
   }

   @Override
   public boolean isReferenced(ScriptCursor cursor) {
      return this.source.hasContent();
   }
}
