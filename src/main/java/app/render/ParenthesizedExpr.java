/*
 * Container node with configurable open and close delimiters, a separator, spacing switch and
 * level. Its bit set is tested and extended through hasFlagBits and addFlagBits.
 */
package app.render;

public final class ParenthesizedExpr extends ContainerNode {
   public int flags3;
   public String openParen = "(";
   public String closeParen = ")";
   public boolean spacing = false;
   public String separator = "|";
   public int level = 0;

   public final boolean hasFlagBits(int bits) {
      return (bits & this.flags3) != 0;
   }

   public final void addFlagBits(int bits) {
      this.flags3 |= bits;
   }

   public ParenthesizedExpr(int type, CellNode node, TextDocument document) {
      super(type, node, document);
   }
}
