/*
 * Keeps a single cached row cursor over a sheet's row set and reuses it while the requested row
 * matches the cursor store's capacity. Index and key lookups either reuse the cached cursor or
 * replace it with a new one; reset drops it, so the next lookup always builds a new one. accept
 * forwards a record list to the cached cursor's store, if there is one.
 */
package app.render;

import app.cursor.PatternBase;

public final class EphemerisCache extends PatternBase {
   /**
    * Starts at -1 until getCursor or setIndex records an index.
    */
   public int lastIndex = -1;
   public RowCursor2 current;

   public EphemerisCache(Worksheet sheet, RowSet rows) {
      super(sheet, rows);
   }

   @Override
   public final void accept(RecordList2 records) {
      RowCursor2 cursor = this.current;
      if(cursor != null) {
         cursor.store.setPool(records);
      }
   }

   @Override
   public final RowCursor2 getCursor(int index) {
      this.lastIndex = index;
      RowCursor2 cursor = this.current;
      // Reuse requires the store capacity to equal the key at that index; on a match the index is
      // removed from the store instead of a cursor being built.
      if(cursor != null && cursor.store.getCapacity() == ((RowSet)this.rows).cells.keyAt(index)) {
         this.current.store.removeAt(index);
      } else {
         RowSet rowSet = (RowSet)this.rows;
         cursor = new RowCursor2((Worksheet)this.sheet, rowSet, rowSet.cells.entryAt(index), false);
         this.current = cursor;
      }

      return this.current;
   }

   @Override
   public final int getIndex() {
      return this.lastIndex;
   }

   @Override
   public final void reset() {
      this.current = null;
   }

   @Override
   public final void setIndex(int index) {
      this.lastIndex = index;
   }

   @Override
   public final RowCursor2 seekCursor(int key, boolean first, boolean second, boolean third) {
      RowCursor2 cursor = this.current;
      if(cursor != null && cursor.store.getCapacity() == key) {
         // When the capacity matches but the flags do not, null is returned and the cached cursor
         // stays in place.
         if(matches(this.current, first, second)) {
            return this.current;
         }

         return null;
      }

      this.current = this.createCursor(key, first, second, third);
      return this.current;
   }
}
