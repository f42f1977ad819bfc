package app.render;

/**
 * Walks the non-blank cells of an inclusive rectangular block of a worksheet's row store and hands
 * out sub-views of it. Positions are relative to the block and flattened row-major as row * width
 * + column, where width = endCol - startCol + 1. computeBounds scans once for the occupied
 * bounding box, stores it relative to the block start, and sets computed; after that, lookups and
 * traversals stay inside that box. Traversal state is a row cursor, the current row and a span
 * iterator. clearCache positions the traversal, and isVisible and containsIndex advance it through
 * seekValue.
 */
public final class SheetRangeIterator extends CachedRenderable {
   public final Grid sheet;
   public final int startRow;
   public final int startCol;
   public final int endRow;
   public final int endCol;
   /**
    * Row cursor over the block or its occupied rows; null before the traversal starts and after it
    * runs out.
    */
   public LayoutCursorBase cursor;
   public AbstractStore currentRow;
   /**
    * Yields cell indices within currentRow through size(), returning a negative value when done.
    * It is null when the row has no cells in range.
    */
   public Resizable indexIterator;
   /**
    * Reused as the lookup key for every cell fetch and seek, so each call overwrites it.
    */
   public final CellValue3 scratch = new CellValue3();
   public boolean skipEmpty = false;
   /**
    * Set by computeBounds, and also when the sheet has no rows in range. Once set, the getters
    * stop rescanning and the four bounds below are read as block-relative.
    */
   public boolean computed = false;
   /**
    * The four bounds stay -1 until computed. After computing, firstCol -1 means the block holds no
    * value.
    */
   public int firstRow = -1;
   public int lastRow = -1;
   public int firstCol = -1;
   public int lastCol = -1;

   public SheetRangeIterator(ScriptCursor context, Worksheet owner, int startRow, int startCol, int endRow, int endCol) {
      super(context, owner.sheet);
      this.sheet = owner.cellAccess.rows;
      this.startRow = startRow;
      this.startCol = startCol;
      this.endRow = endRow;
      this.endCol = endCol;
   }

   @Override
   public CellRangeView trimRange(int column) {
      // Single-column view at the given column offset, spanning every row of the block.
      return new ScanlineCursor(this.context, this.host, this.startCol + column, this.startRow, this.endRow);
   }

   @Override
   public CellRangeView shiftRows(int row) {
      int rowIndex = row + this.startRow;
      // A missing row yields a ConstantShape as wide as the block instead of a row cursor.
      AbstractStore rowData = this.sheet.getItem(rowIndex);
      return (CellRangeView)(rowData == null ? new ConstantShape(null, 11, 1, this.getSheetIndex()) : new RowSpanCursor(this.context, this.host, rowData, this.startCol, this.endCol));
   }

   @Override
   public CellRangeView expandRange(int row, int column, int width, int kind) {
      int rowIndex = row + this.startRow;
      AbstractStore rowData = this.sheet.getItem(rowIndex);
      if (rowData == null) {
         return new ConstantShape(null, 11, 1, width);
      }

      // For example, column 2, startCol 5 and width 3 give absolute columns 7 through 9.
      int fromCol = column + this.startCol;
      return new RowSpanCursor(this.context, this.host, rowData, fromCol, width + fromCol - 1);
   }

   @Override
   public CellRangeView offsetRange(int column, int row, int height, int kind) {
      int fromRow = row + this.startRow;
      // For example, row 1, startRow 10 and height 4 give absolute rows 11 through 14.
      return new ScanlineCursor(this.context, this.host, column + this.startCol, fromRow, height + fromRow - 1);
   }

   @Override
   public CellRangeView createView(int row, int column, int rows, int columns, int kind) {
      if (rows == 1) {
         // A 1x1 request gives a single-cell view, 1xN a row view and Nx1 a column view. Anything
         // larger becomes a new iterator over absolute bounds.
         return (CellRangeView)(columns == 1 ? new SingleValueCursor(kind, this.getCell(row, column)) : this.expandRange(row, column, columns, kind));
      } else if (columns == 1) {
         return this.offsetRange(column, row, rows, kind);
      } else {
         row += this.startRow;
         column += this.startCol;
         int lastRowIndex = row + rows - 1;
         // Here columns is reused to hold the absolute end column. For example, absolute column 3
         // with 4 columns gives 6.
         columns += column - 1;
         return new SheetRangeIterator(this.context, this.host.cells, row, column, lastRowIndex, columns);
      }
   }

   @Override
   public boolean isEmpty2() {
      return this.skipEmpty;
   }

   @Override
   public int getArea() {
      if (!this.computed) {
         this.computeBounds();
      }

      // Flat index of the first occupied cell. For example, width 5, firstRow 2 and firstCol 1
      // give 11.
      return (this.endCol - this.startCol + 1) * this.firstRow + this.firstCol;
   }

   @Override
   public int getColumnIndex() {
      // Height of the block: endRow - startRow + 1.
      return this.endRow - this.startRow + 1;
   }

   @Override
   public int getStartColumn() {
      if (!this.computed) {
         this.computeBounds();
      }

      return this.firstRow;
   }

   @Override
   public int getLastRowIndex() {
      if (!this.computed) {
         this.computeBounds();
      }

      // Flat index of the last occupied cell, built the same way as in getArea.
      return (this.endCol - this.startCol + 1) * this.lastRow + this.lastCol;
   }

   @Override
   public int getRowCount() {
      // Flat index of the current cell, using the row number from currentRow and the column held
      // in source.style. For example, width 4, row 12 with startRow 10, and column 7 with startCol
      // 5 give 4 * 2 + 2 = 10.
      int rowOffset = this.currentRow.getCapacity() - this.startRow;
      return (this.endCol - this.startCol + 1) * rowOffset + this.source.style - this.startCol;
   }

   @Override
   public int getCellCount() {
      if (!this.computed) {
         this.computeBounds();
      }

      return this.lastRow;
   }

   @Override
   public int getColumnCount() {
      if (!this.computed) {
         this.computeBounds();
      }

      return this.firstCol;
   }

   @Override
   public int getFirstRow() {
      if (!this.computed) {
         this.computeBounds();
      }

      return this.lastCol;
   }

   @Override
   public int getEndRow() {
      // Current row number relative to the block.
      return this.currentRow.getCapacity() - this.startRow;
   }

   @Override
   public int getStyleIndex() {
      // Current cell's column relative to the block.
      return this.source.style - this.startCol;
   }

   @Override
   public int getSheetIndex() {
      return this.endCol - this.startCol + 1;
   }

   @Override
   public boolean isEmptyRow() {
      return false;
   }

   @Override
   public boolean isEmpty() {
      return this.computed;
   }

   @Override
   public boolean isVisible() {
      // Moves to the next non-blank cell. Once bounds show the block is empty (firstRow negative),
      // it returns false immediately. It relies on clearCache having set cursor and indexIterator.
      if (!this.computed || this.firstRow >= 0) {
         if (this.seekValue()) {
            return true;
         } else {
            while (this.cursor.moveNext()) {
               this.openRowIterator();
               if (this.indexIterator != null && this.seekValue()) {
                  return true;
               }
            }

            return false;
         }
      } else {
         return false;
      }
   }

   @Override
   public boolean isRowVisible(int index) {
      int width = this.getSheetIndex();
      // Decodes a flat index. For example, width 4 and index 9 give row 2, column 1, and
      // containsIndex then seeks from there.
      int column = index % width;
      index /= width;
      return this.containsIndex(index, column);
   }

   @Override
   public void setSparse(boolean sparse) {
      this.skipEmpty = sparse;
   }

   /**
    * Takes indices from indexIterator until getIndex reports a non-blank cell, then loads that
    * cell into source through the scratch key. It returns false once the iterator is exhausted,
    * and the first probe repeats the loop body.
    */
   public final boolean seekValue() {
      int index = this.indexIterator.size();
      if (index < 0) {
         return false;
      }

      int found;
      if (this.currentRow.getIndex(index) == 0) {
         found = 0;
      } else {
         AbstractStore rowData = this.currentRow;
         CellValue3 key = this.scratch;
         this.source = rowData.setRegion(index, this.kind, key);
         // Clears the cached value so it is rebuilt for the newly loaded cell.
         this.cached = null;
         found = 1;
      }

      if (found != 0) {
         return true;
      }

      int next;
      do {
         int nextIndex = this.indexIterator.size();
         if (nextIndex < 0) {
            return false;
         }

         if (this.currentRow.getIndex(nextIndex) == 0) {
            next = 0;
         } else {
            AbstractStore rowData = this.currentRow;
            CellValue3 key = this.scratch;
            this.source = rowData.setRegion(nextIndex, this.kind, key);
            this.cached = null;
            next = 1;
         }
      } while (next == 0);

      return true;
   }

   @Override
   public void clearCache() {
      // Rewinds the traversal. An existing cursor is reused through reset2; otherwise a cursor is
      // opened over the occupied rows when bounds are known, or over the whole block. It then
      // stops on the first row that has an open span. If no row has one, the cursor is cleared and
      // computed is set.
      LayoutCursorBase current = this.cursor;
      if (current != null) {
         current.reset2();
      } else if (this.computed) {
         int last = this.lastRow;
         // A negative lastRow means no row holds a value, so the traversal is left without a
         // cursor.
         if (last < 0) {
            return;
         }

         int base = this.startRow;
         this.cursor = this.sheet.createRange(this.firstRow + base, base + last, false);
      } else if ((this.cursor = this.sheet.createRange(this.startRow, this.endRow, false)) == null) {
         // No rows exist in range, so computed is set while the bounds keep their -1 values.
         this.computed = true;
         return;
      }

      if (this.cursor.moveNext()) {
         this.openRowIterator();
         if (this.indexIterator != null) {
            return;
         }

         while (this.cursor.moveNext()) {
            this.openRowIterator();
            if (this.indexIterator != null) {
               return;
            }
         }
      }

      this.cursor = null;
      this.computed = true;
   }

   @Override
   public boolean containsIndex(int row, int column) {
      // Positions on the first non-blank cell at or after the relative (row, column) and reports
      // whether one exists. With known bounds, a position before firstRow jumps to the box's first
      // corner, and a column past lastCol wraps to the start of the next row.
      if (this.computed) {
         int last = this.lastRow;
         if (row > last) {
            return false;
         }

         int first = this.firstRow;
         if (row < first) {
            column = this.firstCol;
            row = first;
         } else if (column > this.lastCol) {
            if (++row > last) {
               return false;
            }

            column = this.firstCol;
         }

         if (this.cursor == null) {
            int base = this.startRow;
            this.cursor = this.sheet.createRange(first + base, base + last, false);
         }
      } else if (this.cursor == null && (this.cursor = this.sheet.createRange(this.startRow, this.endRow, false)) == null) {
         this.computed = true;
         return false;
      }

      AbstractStore rowData = this.currentRow;
      // A new row is opened only when the current row is not already the target. Otherwise the
      // current span iterator simply continues.
      if (rowData == null || rowData.getCapacity() != this.startRow + row) {
         this.cursor.setIndex(row + this.startRow);
         if (!this.cursor.moveNext()) {
            return false;
         }

         AbstractStore nextRow = this.currentRow = this.cursor.getFrame();
         int offset = this.startCol;
         // The span ends at the box's last column when bounds are known, else at the block's end
         // column; both are absolute here.
         this.indexIterator = nextRow.openSpan(column + offset, this.computed ? this.lastCol + offset : this.endCol, false);
      }

      if (this.indexIterator != null && this.seekValue()) {
         return true;
      } else {
         while (this.cursor.moveNext()) {
            this.openRowIterator();
            if (this.indexIterator != null && this.seekValue()) {
               return true;
            }
         }

         return false;
      }
   }

   @Override
   public Formattable getCell(int row, int column) {
      // Positions outside the known box are blank without any lookup.
      if (this.computed && (row < this.firstRow || row > this.lastRow || column < this.firstCol || column > this.lastCol)) {
         return BlankValue.INSTANCE;
      }

      CellValue3 key = this.scratch;
      // The column is made absolute and stored in the shared key as a short.
      key.style = (short)(this.startCol + column);
      CellValue3 cell = this.sheet.merge(this.startRow + row, 4, key);
      if (cell == null) {
         return BlankValue.INSTANCE;
      }

      return this.buildValueFor(cell);
   }

   /**
    * Opens a span over the cursor's current row, limited to the box columns when known. The span
    * can be null, and callers check for that.
    */
   public final void openRowIterator() {
      AbstractStore rowData = this.cursor.getFrame();
      this.currentRow = rowData;
      Resizable span;
      if (this.computed) {
         int offset = this.startCol;
         span = rowData.openSpan(this.firstCol + offset, this.lastCol + offset, false);
      } else {
         span = rowData.openSpan(this.startCol, this.endCol, false);
      }

      this.indexIterator = span;
   }

   /**
    * Scans rows once to find the occupied box. firstCol starts at endCol + 1, so any real column
    * is smaller; if nothing is found it stays above endCol and becomes -1. Each row is handled in
    * one of three phases: while firstCol is right of startCol, a forward scan looks for the
    * leftmost value; once that edge reaches startCol, a backward scan looks for the rightmost;
    * once both edges touch the block, only the last occupied row is still needed.
    */
   public final void computeBounds() {
      this.computed = true;
      int[] span = new int[]{-1, -1};
      LayoutCursorBase rows = this.sheet.createRange(this.startRow, this.endRow, false);
      if (rows == null) {
         this.firstCol = -1;
         return;
      }

      this.firstCol = this.endCol + 1;

      rowLoop:
      while (rows.moveNext()) {
         AbstractStore rowData = rows.getFrame();
         // hasSpan fills span, which then bounds the range iterators for this row.
         if (rowData.count() > 0 && rowData.hasSpan(this.startCol, this.endCol, span)) {
            int minCol = this.firstCol;
            int fromCol = this.startCol;
            if (minCol > fromCol) {
               // leftmost column not yet at the range start: scan forward
               Resizable forward = rowData.rangeIterator(false, fromCol, span[0], this.endCol, span[1]);
               int index;
               do {
                  index = forward.size();
                  if (index < 0) {
                     continue rowLoop;
                  }
               } while (rowData.getIndex(index) == 0);

               // lastRow advances on every row with a value, while firstRow is set only the first
               // time.
               int rowNumber = this.lastRow = rowData.getCapacity();
               if (this.firstRow < 0) {
                  this.firstRow = rowNumber;
               }

               int col = rowData.boundAt(index);
               if (col < this.firstCol) {
                  this.firstCol = col;
               }

               int maxCol = this.lastCol;
               int toCol = this.endCol;
               if (maxCol < toCol) {
                  int spanEnd = span[1];
                  if (index < spanEnd) {
                     Resizable backward = rowData.rangeIterator(true, col, index, toCol, spanEnd);
                     int backIndex;
                     int backCol;
                     do {
                        backIndex = backward.size();
                        backCol = rowData.boundAt(backIndex);
                        // Scanning backward, a column left of the current lastCol cannot widen the
                        // box, so the rest of this row is skipped.
                        if (backCol < this.lastCol) {
                           continue rowLoop;
                        }
                     } while (rowData.getIndex(backIndex) == 0);

                     this.lastCol = backCol;
                     continue;
                  }

                  // When the leftmost value sits at the end of the span, that same column is also
                  // this row's rightmost candidate.
                  if (maxCol < col) {
                     this.lastCol = col;
                  }
               }

               continue;
            }

            int maxCol = this.lastCol;
            int toCol = this.endCol;
            if (maxCol < toCol) {
               // rightmost column not yet at the range end: scan backward
               Resizable backward = rowData.rangeIterator(true, fromCol, span[0], toCol, span[1]);
               int index;
               do {
                  index = backward.size();
                  if (index < 0) {
                     continue rowLoop;
                  }
               } while (rowData.getIndex(index) == 0);

               // This branch runs only after a value has already set firstRow, so only lastRow
               // needs updating.
               this.lastRow = rowData.getCapacity();
               int col = rowData.boundAt(index);
               if (this.lastCol < col) {
                  this.lastCol = col;
               }

               continue;
            }

            // Both column edges already touch the block, so this row is checked only for whether
            // it holds any value.
            Resizable forward = rowData.rangeIterator(false, fromCol, span[0], toCol, span[1]);
            while (true) {
               int index = forward.size();
               if (index < 0) {
                  break;
               }

               if (rowData.getIndex(index) != 0) {
                  this.lastRow = rowData.getCapacity();
                  break;
               }
            }

            // columns are complete; only the last row with a value is still needed
            if (rows.moveNext()) {
               // The remaining rows are opened with a fresh cursor starting after lastRow. The
               // loop stops at the first of its rows that holds a value and records that row as
               // lastRow.
               LayoutCursorBase rest = this.sheet.createRange(this.lastRow + 1, this.endRow, true);
               boolean found = false;

               restLoop:
               do {
                  if (!rest.moveNext()) {
                     break;
                  }

                  AbstractStore nextRow = rest.getFrame();
                  Resizable cells = nextRow.openSpan(this.startCol, this.endCol, false);
                  if (cells != null) {
                     int index;
                     do {
                        index = cells.size();
                        if (index < 0) {
                           continue restLoop;
                        }
                     } while (nextRow.getIndex(index) == 0);

                     this.lastRow = nextRow.getCapacity();
                     found = true;
                  }
               } while (!found);
            }

            break;
         }
      }

      int minCol = this.firstCol;
      if (minCol > this.endCol) {
         this.firstCol = -1;
      } else {
         int colBase = this.startCol;
         // Bounds are converted to block-relative. For example, startCol 3 and absolute firstCol 5
         // give 2.
         this.firstCol = minCol - colBase;
         this.lastCol -= colBase;
         int rowBase = this.startRow;
         this.firstRow -= rowBase;
         this.lastRow -= rowBase;
      }
   }

   @Override
   public boolean hasContent() {
      return false;
   }

   @Override
   public boolean isSingleCell() {
      return false;
   }

   @Override
   public int getLength() {
      // Cell count of the block, for example 3 rows by 4 columns gives 12.
      int rows = this.getColumnIndex();
      return this.getSheetIndex() * rows;
   }

   @Override
   public final CellRangeView resolveRange(ScriptCursor context) {
      // Copies the block over this iterator's own context, so the argument is not used. When
      // bounds are computed they are copied as well, so the copy skips rescanning.
      SheetRangeIterator copy = new SheetRangeIterator(this.context, this.host.cells, this.startRow, this.startCol, this.endRow, this.endCol);
      copy.copyFrom(this);
      if (this.computed) {
         copy.computed = true;
         copy.firstRow = this.firstRow;
         copy.firstCol = this.firstCol;
         copy.lastRow = this.lastRow;
         copy.lastCol = this.lastCol;
      }

      return copy;
   }

   @Override
   public CellRangeView normalize() {
      return this.resolveRange((ScriptCursor)null);
   }
}
