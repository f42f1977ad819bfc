/*
 * Holds a character array plus an optional array of packed spans, each giving an insertion offset
 * into the text, a character and a mark bit. expand and toText build the text with the span
 * characters inserted. Each unmarked span inserts one character, the marked span with the highest
 * index inserts its character a chosen number of times, and other marked spans insert nothing.
 * reset and setDefault switch between no spans and a single marked '#' span at offset 0.
 */
package app.render;

public final class SpanBuffer {

    public char[] chars;

    public static final int[] DEFAULT_SPANS = new int[] {
        encodeSpan(true, 0, '#')
    };

    public static final char[] EMPTY_CHARS = new char[0];

    public boolean dirty;

    public int[] spans;

    public int style;

    public SpanBuffer() {
        style = 7;
        chars = EMPTY_CHARS;
        Color2 color2 = new Color2();
        dirty = false;
    }

    // High bit marks the span, bits 16-30 hold its offset, the low 16 bits its character.
    public static int encodeSpan(boolean flag, int i, char c) {
        byte byte0 = ((byte)(flag ? 128 : 0));
        // (byte)128 is -128, so the shift sign-extends it to the top bit alone. i is not masked,
        // so offsets must fit in 15 bits to stay out of the mark bit.
        return byte0 << 24 | i << 16 | c;
    }

    public final void reset() {
        style = 7;
        chars = EMPTY_CHARS;
        Color2 color2 = new Color2();
        dirty = false;
        spans = null;
    }

    public final void setDefault() {
        dirty = true;
        style = 1;
        chars = EMPTY_CHARS;
        spans = DEFAULT_SPANS;
    }

    public final void setText(String s, int i) {
        style = i;
        chars = s.toCharArray();
    }

    public final void setSpanValue(int i, int j) {
        // Replaces only the offset bits and keeps the mark and the character.
        spans[i] = spans[i] & 0x8000ffff | j << 16;
    }

    public final boolean isMarked(int i) {
        return (spans[i] & 0x80000000) != 0;
    }

    public final int getSpanLength(int i) {
        // Returns the insertion offset into chars.
        return (spans[i] & 0x7fff0000) >> 16;
    }

    public final char[] expand(int i, boolean flag) {

        // Without spans, the chars array itself is returned rather than a copy.
        if (spans == null)
            return chars;

        if (i < 0)
            i = 0;

        int j = 0;

        for (int k = 0; k < spans.length; k++)
            if (isMarked(k))
                j++;

        int textLength = chars.length;

        // Each unmarked span adds one character and the marked spans together add i. Chars 'ab'
        // with an unmarked 'x' at 1 and a marked '#' at 2, with i = 3, gives 'axb###'.
        int size = textLength + (j > 0 ? spans.length - j + i : spans.length);

        char result[] = new char[size];

        int end = textLength;

        int repeat = i;

        if (repeat < 1)
            j = 0;

        int index = spans.length - 1;

        // Works from the last span back, copying the text after each offset to the end of result,
        // so offsets must be ascending and at most chars.length.
        while (index > -1) {

            boolean fill = false;

            if (isMarked(index)) {

                if (j < 1) {
                    index--;
                    continue;
                }
                fill = true;
                j = 0;
            }

            int start = getSpanLength(index);

            int count = end - start;

            if (count > 0)
                System.arraycopy(chars, start, result, size - count, count);

            size -= count;

            if (fill) {
                char c = (char)(65535 & spans[index]);
                for (int n = 0; n < repeat; n++) {
                    --size;
                    result[size] = c;
                }

            } else {
                --size;
                // flag replaces the character of each unmarked span with a space.
                result[size] = flag ? ' ' : (char)(65535 & spans[index]);
            }

            end = start;
            index--;
        }

        if (end > 0)
            System.arraycopy(chars, 0, result, 0, end);

        return result;
    }

    public final String getText() {

        if (chars.length < 1)
            return "";

        return new String(chars);
    }

    /**
     * Counts spans, not characters.
     */
    public final int length() {
        return spans != null ? spans.length : 0;
    }

    public final boolean isEmpty() {
        return chars.length < 1;
    }

    public final String toText(int i, boolean flag) {
        if (spans == null)
            return getText();

        return new String(expand(i, flag));
    }

}
