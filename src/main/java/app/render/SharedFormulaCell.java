/*
 * Formula context bound to a worksheet's cell storage. The constructor copies index limits from
 * the holder's remapper, then builds a row cursor, a cell range and a grid layout over the sheet.
 * It creates a row only when the layout reports a size of at least 0. getBorder chooses between
 * that locally built range and the target range according to useLocal.
 */
package app.render;

public final class SharedFormulaCell implements FormulaContext {
   public Resizable targetSizes;
   public AbstractStore targetGrid;
   public RowCursor2 targetRows;
   public CellRange target;
   public int localRange;
   public int gridIndex;
   public int targetColumn;
   public boolean useLocal;
   public int buffer = -1;
   public int marker = -1;
   public final int maxIndex;
   public final short maxShortIndex;
   public Worksheet sheet;
   public RowSet cellAccess;
   public AbstractStore cellGrid;
   public SeriesNode seriesNode;
   public RowCursor2 rows;
   public CellFormat2 cellInfo;
   public CellRange range;
   public Resizable sizes;
   public RowCursor2 row;
   public int col;

   public SharedFormulaCell(Worksheet2 worksheet, Object visitor, SharedFormulaHolder holder) {
      CellRemapper remapper = holder.remapper;
      this.maxIndex = remapper.maxIndex;
      this.maxShortIndex = remapper.maxShortIndex;
      this.sheet = worksheet.cells;
      this.cellAccess = this.sheet.cellAccess;
      this.cellGrid = this.sheet.cellGrid;
      this.seriesNode = new SeriesNode();
      this.rows = new RowCursor2(this.sheet, this.cellAccess, this.seriesNode, false);
      CellFormat2 state = this.seriesNode.state;
      this.cellInfo = new CellFormat2();
      this.cellInfo.readFrom(0, this.sheet);
      this.range = new CellRange(this.rows, 0, this.seriesNode.callback, false);
      // A layout size of -1 skips row creation and leaves col at -1, which marks that there is no
      // row.
      this.sizes = this.cellGrid.makeLayout(-1, -1, false);
      int count = this.sizes.size();
      if (count > -1) {
         this.row = this.cellAccess.createRow(count);
         this.col = this.row.getRowNumber();
      } else {
         this.col = -1;
      }

   }

   @Override
   public final CellValue3 getFont() {
      throw null;
   }

   @Override
   public final AbstractStore getFill() {
      throw null;
   }

   @Override
   public final CellRange getBorder() {
      // The constructor never assigns target, so with useLocal false this returns null until
      // target is set.
      return this.useLocal ? this.range : this.target;
   }
}
