package app.render;

import java.text.Bidi;

/**
 * The embedding levels of a text by the Unicode bidirectional algorithm (java.text.Bidi): even
 * levels run left to right, odd ones right to left. A baseLevel of 1 makes the paragraph
 * right-to-left, 0 left-to-right.
 */
public final class BidiAnalyzer {
    public final char[] text;
    public final int length;
    public final byte baseLevel;

    public BidiAnalyzer(char[] text, int length, byte baseLevel) {
        this.text = text;
        this.length = length;
        this.baseLevel = baseLevel;
    }

    /** One level per character of the first length characters. */
    public final byte[] computeLevels() {
        byte[] levels = new byte[this.length];
        // An empty text gives an empty array without building a Bidi.
        if (this.length == 0) {
            return levels;
        }
        // Only the low bit of baseLevel counts: 2 acts as 0 and 3 as 1.
        int direction = (this.baseLevel & 1) != 0 ? Bidi.DIRECTION_RIGHT_TO_LEFT : Bidi.DIRECTION_LEFT_TO_RIGHT;
        // text must hold at least length characters.
        Bidi bidi = new Bidi(this.text, 0, null, 0, this.length, direction);
        for (int i = 0; i < this.length; i++) {
            levels[i] = (byte) bidi.getLevelAt(i);
        }
        return levels;
    }
}
