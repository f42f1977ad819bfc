/*
 * Mutable key of a start cell, end cell and depth. sameAs is true only when all five ints are
 * equal, and it needs a non-null argument.
 */
package app.render;

public final class CellStyleKey {
   public int startRow;
   public int startCol;
   public int endRow;
   public int endCol;
   public int depth;

   public final boolean sameAs(CellStyleKey other) {
      if (this.startRow != other.startRow) {
         return false;
      } else if (this.startCol != other.startCol) {
         return false;
      } else if (this.depth != other.depth) {
         return false;
      } else if (this.endRow != other.endRow) {
         return false;
      } else {
         return this.endCol == other.endCol;
      }
   }
}
