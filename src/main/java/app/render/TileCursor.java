/*
 * Iterates the cells of a worksheet row by row, optionally limited to a column range. getFill
 * moves sourceMap to the next row frame and opens a cell iterator over the column bounds. getFont
 * then reads each cell into the shared pendingBuffer until it returns null, and getBorder builds a
 * CellRange for the current cell on demand. Calls must follow that order: getFill before getFont,
 * and getFont before getBorder.
 */
package app.render;

public final class TileCursor implements FormulaContext {
   public boolean exhausted;
   public int currentIndex;
   public final Worksheet document;
   public final RowSet fontCache;
   public final int startIndex;
   public final int endIndex;
   public final CellValue3 pendingBuffer;
   public boolean noSource;
   public LayoutCursorBase sourceMap;
   public Resizable currentRun;
   public CellValue3 currentCell;
   public AbstractStore dataReader;
   public CellRange cachedBlock;
   public RowCursor2 cachedRegion;

   public TileCursor(Worksheet2 sheet, CellArea area) {
      this(sheet, area.startRow, area.startColumn, area.endRow, area.endColumn);
   }

   /**
    * All bounds are -1; with both column bounds negative, getFill uses the unbounded cellIterator.
    */
   public TileCursor(Worksheet2 sheet) {
      this(sheet, -1, -1, -1, -1);
   }

   public TileCursor(Worksheet2 sheet, int startRow, int startIndex, int endRow, int endIndex) {
      this.document = sheet.cells;
      this.fontCache = this.document.cellAccess;
      this.sourceMap = sheet.cells.cellAccess.rows.createRange(startRow, endRow, false);
      this.startIndex = startIndex;
      this.endIndex = endIndex;
      // Without a row range, noSource is set and no buffer is allocated, so getFill and getBorder
      // return null immediately.
      if(this.sourceMap == null) {
         this.noSource = true;
         this.pendingBuffer = null;
      } else {
         this.noSource = false;
         // A single CellValue3 is allocated here and passed to every setRegion call in getFont.
         this.pendingBuffer = new CellValue3();
      }

   }

   @Override
   public CellValue3 getFont() {
      // Drops the CellRange cached by getBorder, because it describes the previous cell.
      this.cachedBlock = null;
      if(this.exhausted) {
         return null;
      } else {
         // currentRun.size() supplies the next cell index; a negative result ends the row and sets
         // exhausted until getFill opens another row.
         this.currentIndex = this.currentRun.size();
         if(this.currentIndex < 0) {
            this.exhausted = true;
            return null;
         } else {
            this.currentCell = this.dataReader.setRegion(this.currentIndex, 7, this.pendingBuffer);
            return this.currentCell;
         }
      }
   }

   @Override
   public CellRange getBorder() {
      if(!this.noSource && !this.exhausted) {
         // Built at most once per cell; the RowCursor2 it uses is built at most once per row,
         // since getFill clears it.
         if(this.cachedBlock == null) {
            RowCursor2 region = null;
            if(!this.noSource) {
               if(this.cachedRegion == null) {
                  Worksheet sheet = this.document;
                  RowSet rows = this.fontCache;
                  AbstractStore reader = this.dataReader;
                  this.cachedRegion = new RowCursor2(sheet, rows, reader, false);
               }

               region = this.cachedRegion;
            }

            int index = this.currentIndex;
            CellValue3 cell = this.currentCell;
            boolean invalid = !this.dataReader.isValid();
            CellRange block = new CellRange(region, index, cell, invalid);
            this.cachedBlock = block;
         }

         return this.cachedBlock;
      } else {
         return null;
      }
   }

   @Override
   public AbstractStore getFill() {
      // Clearing the RowCursor2 makes getBorder build a new one over the new row's reader.
      this.cachedRegion = null;
      if(this.noSource) {
         return null;
      } else if(!this.sourceMap.moveNext()) {
         this.noSource = true;
         return null;
      } else {
         this.dataReader = this.sourceMap.getFrame();
         this.sourceMap.getIndex();
         int start = this.startIndex;
         int end;
         // The unbounded iterator is used only when both column bounds are negative; a single
         // negative bound still goes to cellIteratorInRange.
         if(start < 0 && (end = this.endIndex) < 0) {
            this.currentRun = this.dataReader.cellIterator(start, end, false);
         } else {
            this.currentRun = this.dataReader.cellIteratorInRange(start, this.endIndex, false);
         }

         // A null iterator means the row has no cells to visit, so getFont returns null at once.
         this.exhausted = this.currentRun == null;
         return this.dataReader;
      }
   }
}
