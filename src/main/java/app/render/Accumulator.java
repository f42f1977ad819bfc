/*
 * Holds a flags byte that starts at 5, a list of areas and an index.
 */
package app.render;

import java.util.ArrayList;

public final class Accumulator {
   public byte flags;
   public ArrayList areas;
   public int index;

   public Accumulator() {
      this.flags = 5;
      this.areas = new ArrayList();
   }
}
