package pdf;

/** One code point of a text and the index of its first char. */
public final class CodePoint {
    public final int codePoint;
    /**
     * The char index where the code point starts; a code point above 0xFFFF takes two chars.
     */
    public final int index;

    public CodePoint(int codePoint, int index) {
        this.codePoint = codePoint;
        this.index = index;
    }
}
