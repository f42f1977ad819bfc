package app.render;

import app.cursor.PatternBase;

/**
 * Row cursor source for plain stores: each request builds a fresh cursor over the store entry, so
 * nothing is cached between calls and records have no kept cursor to go to.
 */
public final class StoreRowCursor extends PatternBase {
   /**
    * This stays -1 until getCursor or setIndex is called.
    */
   public int lastIndex = -1;

   public StoreRowCursor(Worksheet sheet, RowSet rows) {
      super(sheet, rows);
   }

   @Override
   public final void accept(RecordList2 records) {
   }

   @Override
   public final RowCursor2 getCursor(int index) {
      this.lastIndex = index;
      RowSet rowSet = (RowSet)this.rows;
      // Every call builds a new cursor, so two calls for the same index return distinct objects.
      return new RowCursor2((Worksheet)this.sheet, rowSet, rowSet.cells.entryAt(index), false);
   }

   @Override
   public final int getIndex() {
      return this.lastIndex;
   }

   @Override
   public final void reset() {
   }

   @Override
   public final void setIndex(int index) {
      this.lastIndex = index;
   }

   @Override
   public final RowCursor2 seekCursor(int key, boolean first, boolean second, boolean third) {
      return this.createCursor(key, first, second, third);
   }
}
