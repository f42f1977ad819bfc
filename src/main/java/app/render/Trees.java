package app.render;

/**
 * A static Huffman tree description of deflate (zlib's static_tree_desc): the extra bits of each
 * code, the first code that has extra bits, the number of codes and the longest code length.
 */
public final class Trees {
    /** Extra bits of the length codes 257..285. */
    public static final int[] EXTRA_LBITS = {0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 0};
    /** Extra bits of the distance codes. */
    public static final int[] EXTRA_DBITS = {0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 13, 13};
    /** Extra bits of the bit-length codes. */
    public static final int[] EXTRA_BLBITS = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 3, 7};

    /**
     * Literal/length codes 0..285; extra bits begin at 257, so EXTRA_LBITS has 29 entries; longest
     * code 15 bits.
     */
    public static final Trees STATIC_L_DESC = new Trees(EXTRA_LBITS, 257, 286, 15);
    /**
     * All 30 distance codes have an extra-bits entry, starting at code 0.
     */
    public static final Trees STATIC_D_DESC = new Trees(EXTRA_DBITS, 0, 30, 15);
    /**
     * Of the 19 bit-length codes only 16, 17 and 18 carry extra bits: 2, 3 and 7.
     */
    public static final Trees STATIC_BL_DESC = new Trees(EXTRA_BLBITS, 0, 19, 7);

    public final int[] extraBits;
    /**
     * Code c has extraBits[c - extraBase] extra bits; lower codes have none.
     */
    public final int extraBase;
    public final int elems;
    public final int maxLength;

    public Trees(int[] extraBits, int extraBase, int elems, int maxLength) {
        this.extraBits = extraBits;
        this.extraBase = extraBase;
        this.elems = elems;
        this.maxLength = maxLength;
    }
}
