package app.render;

/**
 * Read and transform operations on a range of cell values. Methods that return CellRangeView give
 * ranges derived from this one, such as subranges, offsets, slices and tiles, resolved against a
 * cursor where one is passed.
 */
public interface CellRangeView extends Series {
   Value cellAt(int index);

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

   Value getFirstCell();

   CellRangeView tileRange(int rows, int columns, int count);

   boolean containsIndex(int row, int column);

   int countFormulas(ScriptCursor cursor);

   int getLastColumnIndex();

   int getStartColumn();

   CellRangeView cloneRange();

   CellRangeView sliceRange(int start, int end, int step);

   Value getFirstMatched();

   boolean checkEvaluated(ScriptCursor cursor, int[] indices);

   boolean isLocked();

   boolean isMerged();

   boolean isBoundary();

   boolean isVisible();

   boolean containsCell(Value cell);

   int getRowCount();

   boolean isEmpty();

   CellRangeView shiftRows(int count);

   boolean isEmptyRow();

   int getEndRow();

   int getArea();

   int getLength();

   CellRangeView offsetRange(int firstRow, int firstColumn, int lastRow, int lastColumn);

   Value getLastCell();

   boolean hasContent();

   CellRangeView subRange(int firstRow, int firstColumn, int lastRow, int lastColumn);

   Value evaluateValues(double[] values, ScriptCursor cursor, CellFlags flags);

   int getStyleIndex();

   void invalidate();

   void clearCache();

   int getSheetIndex();

   int getColumnCount();

   Value getCell(int row, int column);

   CellRangeView expandRange(int firstRow, int firstColumn, int lastRow, int lastColumn);

   int getColumnIndex();

   boolean isRowVisible(int row);

   boolean isSingleCell();

   boolean isEmpty2();

   void setSparse(boolean sparse);
}
