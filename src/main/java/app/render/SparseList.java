package app.render;

/**
 * Sparse cell array whose sequential part ends at highWater. Positions below it that are cleared
 * are tracked in indexList.
 */
public final class SparseList {

   public Worksheet2 owner;
   public Cell2[] items;
   public int size = 0;
   public int highWater = 0; // keeps track where the sequential part ends
   public IndexList indexList;

   public final void removeEntry(int pos) {
      items[pos] = null;
      --size;
      // Removing the last sequential entry also trims any run of nulls before it. Each trimmed
      // slot's index entry is dropped.
      if (highWater == pos + 1) {
         --highWater;
         pos--;
         if (pos > -1) {
            // trim empty entries from the tail
            if (items[pos] == null) {
               do {
                  // remove entry from list...
                  int i = indexList.count;
                  while (--i > -1) {
                     if (indexList.values[i] == pos) {
                        ++i; // index after the found entry
                        if (i < indexList.count) {
                           int len = indexList.count - i;
                           // Entries after the match shift down one slot to close the gap.
                           System.arraycopy(indexList.values, i, indexList.values, i - 1, len);
                        }
                        --indexList.count;
                        break;
                     }
                  }
                  --highWater;

               } while (--pos >= 0 && items[pos] == null);
            }
         }
      } else { // record the cleared position in the index list
         // Interior removals only record the cleared position, and highWater stays unchanged.
         indexList.add(pos);
      }
   }

   public SparseList(Worksheet2 ownr) {
      this.owner = ownr;
      items = new Cell2[16];
      indexList = new IndexList();
   }
}
