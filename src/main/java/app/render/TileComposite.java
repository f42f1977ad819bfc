/*
 * Combines an array of child cell-range views into one view laid out in fixed blocks: child i owns
 * indices i*stride up to i*stride+stride-1, and a flat position packs an index and a column as
 * index*span+column. Lookups split an index into a slot and a local index and forward the call;
 * transforms build a new composite from transformed children. The cursor made of current and
 * currentIndex is moved by containsIndex, isVisible, nextChild and clearCache, and read by
 * getRowCount, getEndRow, getFirstMatched and getStyleIndex.
 */
package app.render;

public final class TileComposite extends AbstractView {
   /**
    * Slots may be null; the building constructor also nulls any child whose cell count is
    * negative, writing into the passed array itself because it is stored by reference.
    */
   public final CellRangeView[] children;
   public final int stride;
   public final int span;
   /**
    * These bounds are derived by the building constructor and are all -1 when no child has a cell
    * count of zero or more.
    */
   public final int firstStart;
   public final int firstEnd;
   public final int minCol;
   public final int maxRow;
   /**
    * A currentIndex equal to children.length means no child is active.
    */
   public CellRangeView current;
   public int currentIndex;

   /**
    * Resolves each non-null child through the cursor but copies the bounds unchanged; currentIndex
    * stays 0 and current null until clearCache or containsIndex sets them.
    */
   public TileComposite(TileComposite source, ScriptCursor cursor) {
      this.children = new CellRangeView[source.children.length];

      for(int i = 0; i < this.children.length; ++i) {
         CellRangeView child = source.children[i];
         if (child != null) {
            this.children[i] = child.resolveRange(cursor);
         }
      }

      this.stride = source.stride;
      this.span = source.span;
      this.firstStart = source.firstStart;
      this.firstEnd = source.firstEnd;
      this.minCol = source.minCol;
      this.maxRow = source.maxRow;
   }

   public TileComposite(CellRangeView[] children, int stride, int span) {
      this.children = children;
      this.stride = stride;
      this.span = span;
      int rows = -1;
      int end = -1;
      int start = -1;
      int columns = Integer.MAX_VALUE;
      int rowLimit = span - 1;

      // Child i covers the indices starting at i * stride; children without cells are dropped.
      for(int i = 0; i < children.length; ++i) {
         this.current = children[i];
         if (this.current != null) {
            int cellCount = this.current.getCellCount();
            if (cellCount > -1) {
               // With stride 10, a child in slot 2 with cell count 3 gives offset 20 and end 23;
               // start comes from the first child with cells, end from the last, the column
               // minimum stops once it reaches zero or below, and the row maximum stops once it
               // reaches span - 1.
               int offset = i * stride;
               end = cellCount + offset;
               if (start < 0) {
                  start = this.current.getStartColumn() + offset;
               }

               if (columns > 0) {
                  columns = Math.min(this.current.getColumnCount(), columns);
               }

               if (rows < rowLimit) {
                  rows = Math.max(this.current.getFirstRow(), rows);
               }
            } else {
               children[i] = null;
            }
         }
      }

      if (end < 0) {
         this.firstStart = -1;
         this.firstEnd = -1;
         this.maxRow = -1;
         this.minCol = -1;
      } else {
         this.firstStart = start;
         this.firstEnd = end;
         this.maxRow = rows;
         this.minCol = columns;
      }

      // Leaves the cursor past the end, so isVisible reports false until clearCache repositions
      // it.
      this.currentIndex = children.length;
   }

   @Override
   public final boolean isEmpty() {
      return true;
   }

   @Override
   public final boolean isEmpty2() {
      // True only when every non-null child is empty, including when all slots are null.
      for(int i = 0; i < this.children.length; ++i) {
         CellRangeView child = this.children[i];
         if (child != null && !child.isEmpty2()) {
            return false;
         }
      }

      return true;
   }

   @Override
   public final boolean isEmptyRow() {
      return false;
   }

   @Override
   public final boolean containsIndex(int index, int column) {
      // With stride 10, index 23 goes to slot 2 as local index 3; the index must be below stride *
      // children.length.
      this.currentIndex = index / this.stride;
      this.current = this.children[this.currentIndex];
      if (this.current != null && this.current.containsIndex(index % this.stride, column)) {
         return true;
      } else {
         // On a miss, the cursor moves to the next visible child and the result says whether one
         // exists.
         return this.nextChild();
      }
   }

   @Override
   public final boolean isVisible() {
      if (this.currentIndex < this.children.length) {
         if (this.current.isVisible()) {
            return true;
         } else {
            return this.nextChild();
         }
      } else {
         return false;
      }
   }

   @Override
   public final boolean isBoundary() {
      CellRangeView[] children = this.children;

      for(CellRangeView child : children) {
         if (child != null && child.isBoundary()) {
            return true;
         }
      }

      return false;
   }

   @Override
   public final boolean isLocked() {
      // Returns true as soon as any non-null child is not locked.
      for(int i = 0; i < this.children.length; ++i) {
         CellRangeView child = this.children[i];
         if (child != null && !child.isLocked()) {
            return true;
         }
      }

      return false;
   }

   @Override
   public final void clearCache() {
      // A non-negative firstEnd means at least one child had cells, so children[0] exists; the
      // cursor goes to the first non-null slot and only that child's cache is cleared.
      if (this.firstEnd >= 0) {
         this.currentIndex = 0;
         this.current = this.children[0];
         if (this.current != null) {
            this.current.clearCache();
         } else {
            while(++this.currentIndex != this.children.length) {
               this.current = this.children[this.currentIndex];
               if (this.current != null) {
                  this.current.clearCache();
                  return;
               }
            }
         }
      }
   }

   // Advances to the next non-null child that has a visible position.
   public final boolean nextChild() {
      while(true) {
         ++this.currentIndex;
         // Running off the end leaves currentIndex equal to children.length, which isVisible
         // treats as exhausted.
         if (this.currentIndex == this.children.length) {
            return false;
         }

         this.current = this.children[this.currentIndex];
         if (this.current != null) {
            this.current.clearCache();
            if (this.current.isVisible()) {
               return true;
            }
         }
      }
   }

   @Override
   public final int getRowCount() {
      // Flattens the cursor as (currentIndex * stride + child end row) * span + child style index;
      // with stride 10, span 4, slot 2, end row 3 and style 1 this gives 93.
      return (this.currentIndex * this.stride + this.current.getEndRow()) * this.span + this.current.getStyleIndex();
   }

   @Override
   public final boolean isRowVisible(int position) {
      // This inverts getRowCount's packing: with span 4, 93 splits into column 1 and index 23.
      int column = position % this.span;
      int index = position / this.span;
      return this.containsIndex(index, column);
   }

   @Override
   public final int getEndRow() {
      return this.currentIndex * this.stride + this.current.getEndRow();
   }

   @Override
   public final int getColumnCount() {
      return this.minCol;
   }

   @Override
   public final int getStartColumn() {
      return this.firstStart;
   }

   @Override
   public final CellRangeView shiftRows(int index) {
      CellRangeView child = this.children[index / this.stride];
      // An empty slot yields a ConstantShape sized by span instead of null; expandRange does the
      // same with the caller's kind and width.
      return child == null ? new ConstantShape(null, 11, 1, this.span) : child.shiftRows(index % this.stride);
   }

   @Override
   public final int getFirstRow() {
      return this.maxRow;
   }

   @Override
   public final int getSheetIndex() {
      return this.span;
   }

   @Override
   public final int getCellCount() {
      return this.firstEnd;
   }

   @Override
   public final CellRangeView getNumFormat(ScriptCursor cursor) {
      // Works copy-on-write: it returns this when every child returns itself by identity. At the
      // first changed child, earlier children are copied as they are and later ones are formatted
      // into a new composite whose bounds are recomputed.
      for(int i = 0; i < this.children.length; ++i) {
         Series child = this.children[i];
         if (child != null) {
            CellRangeView formatted = child.getNumFormat(cursor);
            if (formatted != this.children[i]) {
               CellRangeView[] result = new CellRangeView[this.children.length];
               System.arraycopy(this.children, 0, result, 0, i);
               result[i] = formatted;

               for(++i; i < this.children.length; ++i) {
                  Series next = this.children[i];
                  if (next != null) {
                     result[i] = next.getNumFormat(cursor);
                  }
               }

               return new TileComposite(result, this.stride, this.span);
            }
         }
      }

      return this;
   }

   @Override
   public final CellRangeView trimRange(int value) {
      CellRangeView[] result = new CellRangeView[this.children.length];

      for(int i = 0; i < result.length; ++i) {
         CellRangeView child = this.children[i];
         if (child != null) {
            result[i] = child.trimRange(value);
         }
      }

      // The result always has span 1, whatever this composite's span is.
      return new TileComposite(result, this.stride, 1);
   }

   @Override
   public final CellRangeView offsetRange(int start, int end, int size, int mode) {
      CellRangeView[] result = new CellRangeView[this.children.length];

      for(int i = 0; i < result.length; ++i) {
         CellRangeView child = this.children[i];
         if (child != null) {
            // Each child is sliced by start, end and size; mode is not passed on, and the result
            // has span 1.
            result[i] = child.sliceRange(start, end, size);
         }
      }

      return new TileComposite(result, this.stride, 1);
   }

   @Override
   public final CellRangeView expandRange(int index, int offset, int width, int kind) {
      CellRangeView child = this.children[index / this.stride];
      return child == null ? new ConstantShape(null, kind, 1, width) : child.expandRange(index % this.stride, offset, width, kind);
   }

   @Override
   public final Formattable getCell(int index, int column) {
      CellRangeView child = this.children[index / this.stride];
      return child == null ? null : child.getCell(index % this.stride, column);
   }

   @Override
   public final boolean isSingleCell() {
      return this.span < 2;
   }

   @Override
   public final boolean isMerged() {
      for(int i = 0; i < this.children.length; ++i) {
         CellRangeView child = this.children[i];
         if (child != null && !child.isMerged()) {
            return true;
         }
      }

      return false;
   }

   @Override
   public final void setSparse(boolean sparse) {
      for(int i = 0; i < this.children.length; ++i) {
         CellRangeView child = this.children[i];
         if (child != null) {
            child.setSparse(sparse);
         }
      }
   }

   @Override
   public final int getColumnIndex() {
      // Gives the total index count: stride 10 with 3 slots gives 30, and getLength multiplies
      // that by span, giving 120 for span 4.
      return this.stride * this.children.length;
   }

   @Override
   public final int getLength() {
      return this.getColumnIndex() * this.span;
   }

   @Override
   public final boolean hasContent() {
      return false;
   }

   @Override
   public final int getLastColumnIndex() {
      return 11;
   }

   @Override
   public final CellRangeView normalize() {
      return null;
   }

   @Override
   public final Formattable getFirstMatched() {
      // Reads the cursor's child, so the cursor must sit on a non-null slot.
      return this.current.getFirstMatched();
   }

   @Override
   public final int getStyleIndex() {
      return this.current.getStyleIndex();
   }

   @Override
   public final CellRangeView resolveRange(ScriptCursor cursor) {
      return new TileComposite(this, cursor);
   }
}
