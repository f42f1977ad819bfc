/*
 * Plain record of a row, column, count, hidden flag and name.
 */
package app.render;

public final class RangeSpec {
   public int row;
   public int column;
   public int count;
   public boolean hidden;
   public String name;
}
