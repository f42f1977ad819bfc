package app.render;

/**
 * One external sheet reference: the index of the external link (book) and the first and last
 * sheet it spans, each kept as 16 bits.
 */
public final class Entry {
    public short linkIndex;
    public short firstSheet;
    public short lastSheet;

    /**
     * Each value is cast to short, so anything above 32767 wraps negative: 40000 is kept as
     * -25536.
     */
    public Entry(int linkIndex, int firstSheet, int lastSheet) {
        this.linkIndex = (short) linkIndex;
        this.firstSheet = (short) firstSheet;
        this.lastSheet = (short) lastSheet;
    }
}
