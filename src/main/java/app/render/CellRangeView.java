package app.render;

/**
 * Read and transform operations on a range of cell values. Methods that return CellRangeView give
 * ranges derived from this one, such as subranges, offsets, slices and tiles, resolved against a
 * cursor where one is passed.
 */
public interface CellRangeView extends Series {
   Formattable cellAt(int index);

   CellRangeView setRowHidden(int row, boolean hidden);

   int getLastRowIndex();

   boolean isBlank();

   int getCellCount();

   CellRangeView trimRange(int count);

   CellRangeView resizeView(int row, int column, int count, boolean relative);

   boolean isFormulaValid();

   boolean hasValues(ScriptCursor cursor, int[] indices);

   ErrorConstant computeMatrix(double[][] matrix, ScriptCursor cursor, CellFlags flags);

   int getFirstRow();

   CellRangeView normalize();

   CellRangeView resolveRange(ScriptCursor cursor);

   Formattable getFirstCell();

   CellRangeView tileRange(int rows, int columns, int count);

   boolean containsIndex(int row, int column);

   int countFormulas(ScriptCursor cursor);

   int getLastColumnIndex();

   int getStartColumn();

   CellRangeView cloneRange();

   CellRangeView sliceRange(int start, int end, int step);

   Formattable getFirstMatched();

   boolean checkEvaluated(ScriptCursor cursor, int[] indices);

   boolean isLocked();

   boolean isMerged();

   boolean isBoundary();

   boolean isVisible();

   boolean containsCell(Formattable cell);

   int getRowCount();

   boolean isEmpty();

   CellRangeView shiftRows(int count);

   boolean isEmptyRow();

   int getEndRow();

   int getArea();

   int getLength();

   CellRangeView offsetRange(int firstRow, int firstColumn, int lastRow, int lastColumn);

   Formattable getLastCell();

   boolean hasContent();

   CellRangeView subRange(int firstRow, int firstColumn, int lastRow, int lastColumn);

   Formattable evaluateValues(double[] values, ScriptCursor cursor, CellFlags flags);

   int getStyleIndex();

   void invalidate();

   void clearCache();

   int getSheetIndex();

   int getColumnCount();

   Formattable getCell(int row, int column);

   CellRangeView expandRange(int firstRow, int firstColumn, int lastRow, int lastColumn);

   int getColumnIndex();

   boolean isRowVisible(int row);

   boolean isSingleCell();

   boolean isEmpty2();

   void setSparse(boolean sparse);

   /**
    * Whether the walk (isVisible) has gone past the stored part: its current row (getEndRow())
    * lies beyond the last stored row (getCellCount()).
    */
   default boolean isExhausted() {
      return this.getEndRow() > this.getCellCount();
   }

   /**
    * Whether the positions past the last value (getLastRowIndex()) to the end of the view are
    * blank: then only the positions up to the last value take part (ConditionalFormat's
    * duplicate/unique bit set); an all-blank view has none.
    */
   default boolean isBounded() {
      return this.getLastRowIndex() < this.getLength() - 1;
   }
   /**
    * 4 when the view stands for one error value (a single-value view whose cell is an error):
    * LOOKUP and MATCH then give that error. 0 otherwise.
    */
   default int getValueKind() {
      return this.isEmptyRow() && this.getCell(0, 0) instanceof ErrorConstant ? 4 : 0;
   }
   /** Whether this view is already a copy resolved for one caller; views are not by default. */
   default boolean isSnapshot() {
      return false;
   }

   /** A copy of this view resolved against the cursor, so later changes to its series leave it alone. */
   default CellRangeView snapshot(ScriptCursor cursor) {
      return this.resolveRange(cursor);
   }

   /** Readies a replayed view for the cursor's caller: reading starts over from its first cell. */
   default void bind(ScriptCursor cursor) {
      this.clearCache();
   }

   /** Readies the view to be read whole: reading starts over from its first cell. */
   default void prepare() {
      this.clearCache();
   }

   /** Whether this single-value view holds an array (a sequence), which is not a scalar. */
   default boolean isSequence() {
      return this.isEmptyRow() && this.getCell(0, 0) instanceof BaseSequence;
   }

   /** Whether the cells are read live, as asked for (LazyRange), not yet decided. */
   default boolean isDeferred() {
      return this instanceof LazyRange;
   }
}
