/*
 * Per-worksheet holder of two counters, two linked nodes, a three-value weights array and a flags
 * word that defaults to 182.
 */
package app.render;

public final class StreamSettings {
   public int counterA;
   public int counterB;
   public int flags = 182;
   public ParseState firstNode;
   public LinkList secondNode;
   public Worksheet2 owner;
   public int[] weights = new int[]{100, 60, 100};

   public StreamSettings(Worksheet2 owner) {
      super();
      this.owner = owner;
   }

   public final boolean hasFlag8() {
      // Tests the 8 bit of the low 16 bits of flags; with the default 182 this returns false.
      return (this.flags & '\uffff' & 8) != 0;
   }
}
