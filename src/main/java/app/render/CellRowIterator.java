package app.render;

import app.cursor.PatternBase;

/**
 * Row cursor source for sheets read by several threads at once (Worksheet.recalcOnLoad): it keeps
 * nothing, neither a cursor nor the last position, so readers never see one another's state; every
 * request searches the whole store and builds a fresh cursor.
 */
public final class CellRowIterator extends PatternBase {

   public CellRowIterator(Worksheet sheet, RowSet rows) {
      super(sheet, rows);
   }

   @Override
   public final void accept(RecordList2 records) {
   }

   @Override
   public final RowCursor2 getCursor(int index) {
      // Each call builds a new cursor from the store entry at index, so no two readers share one.
      return new RowCursor2(this.sheet, this.rows, this.rows.cells.entryAt(index), false);
   }

   @Override
   public final int getIndex() {
      // -1 means no position is remembered.
      return -1;
   }

   @Override
   public final void reset() {
   }

   @Override
   public final void setIndex(int index) {
   }

   @Override
   public final RowCursor2 seekCursor(int key, boolean create, boolean second, boolean third) {
      return this.createCursor(key, create, second, third);
   }
}
