/*
 * Records a CellArea and its cell count, rows times columns, at construction.
 */
package app.render;

public class TileMetrics {

   public final CellArea source;
   public int area;

   public TileMetrics(CellArea src) {
      source = src;
      int numCols = src.columnCount();
      int numRows = src.rowCount();
      area = numRows * numCols;
   }
}
