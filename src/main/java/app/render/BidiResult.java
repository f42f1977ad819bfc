package app.render;

/**
 * The levels of a line's characters (levels, by logical index) and their display order (order[k]:
 * the logical index shown at position k). reorder applies rule L2 of the bidirectional algorithm
 * to the first last + 1 characters; applyOrder then mirrors the paired characters (brackets) that
 * lie in right-to-left runs (rule L4), in place.
 */
public final class BidiResult {
    /**
     * Pairs sit at even and odd positions, so pos ^ 1 gives the partner: '(' at 0 and ')' at 1.
     */
    private static final String MIRRORED = "()[]{}<>\u00ab\u00bb\u2039\u203a";

    public byte[] levels;
    public int[] order;
    /** How many characters reorder arranged. */
    public int count;

    /** From the highest level down to the lowest odd one, reverses each run at that level or above. */
    public final void reorder(int last) {
        // levels and order must hold at least last + 1 entries; with last 0 or below, order stays
        // as it is.
        this.count = last + 1;
        if (this.count <= 1) {
            return;
        }
        byte[] visual = new byte[this.count];
        int highest = 0;
        int lowestOdd = Integer.MAX_VALUE;
        for (int i = 0; i < this.count; i++) {
            // visual is swapped along with order, so after one pass's reversals the next pass
            // still sees the levels in display order.
            visual[i] = this.levels[this.order[i]];
            highest = Math.max(highest, visual[i]);
            if ((visual[i] & 1) != 0) {
                lowestOdd = Math.min(lowestOdd, visual[i]);
            }
        }
        // With no odd level, lowestOdd stays MAX_VALUE and nothing is reversed. Example: levels 0
        // 1 1 2 reverse position 3 alone at level 2, then positions 1 to 3 at level 1.
        for (int level = highest; level >= lowestOdd; level--) {
            int i = 0;
            while (i < this.count) {
                if (visual[i] < level) {
                    i++;
                    continue;
                }
                int end = i;
                while (end + 1 < this.count && visual[end + 1] >= level) {
                    end++;
                }
                for (int a = i, b = end; a < b; a++, b--) {
                    int o = this.order[a];
                    this.order[a] = this.order[b];
                    this.order[b] = o;
                    byte v = visual[a];
                    visual[a] = visual[b];
                    visual[b] = v;
                }
                i = end + 1;
            }
        }
    }

    /** Puts the mirror image of each paired character at a right-to-left level, "(" for ")" and so on. */
    public final void applyOrder(char[] text) {
        for (int i = 0; i < this.count && i < text.length; i++) {
            // levels and text are read by logical index here, not by display position.
            if ((this.levels[i] & 1) == 0) {
                continue;
            }
            int pos = MIRRORED.indexOf(text[i]);
            if (pos >= 0) {
                text[i] = MIRRORED.charAt(pos ^ 1);
            }
        }
    }
}
