package app.render;

import java.util.ArrayList;

public final class Accumulator {
   public byte mode;
   public ArrayList items;
   public int total;

   public Accumulator() {
      // A new accumulator starts in mode 5 with an empty list.
      this.mode = 5;
      this.items = new ArrayList();
   }
}
