/*
 * Handles one escape character in text being decoded. For A/a, G/g and D/d/Y/y it first copies the
 * pending text from length up to offset into out, then writes a replacement: 'y', 'd', or a
 * backslash plus the original letter. It records a kind byte and returns -offset - 2; every other
 * character goes to FormulaTokenHelper.readQuoted.
 */
package app.render;

import fonts.FontStrategy;

public final class CharEscapeHandler extends FontStrategy {

    public CharEscapeHandler() {
        super((byte) 20);
    }

    @Override
    public final int decodeChars(char[] text, int offset, int end, int length, StringBuilder out, ByteHolder kind) {
        char ch = text[offset];
        if (ch == 'A' || ch == 'a') {
            if (length < offset)
                out.append(text, length, offset - length);

            out.append('y');
            kind.value = (byte) 17;
            // The negative result encodes the position, so offset 5 returns -7.
            return -offset - 2;
        } else if (ch == 'G' || ch == 'g') {

            if (length < offset)
                out.append(text, length, offset - length);

            out.append('d');
            kind.value = (byte) 19;
            return -offset - 2;
        } else if (ch == 'D' || ch == 'd' || ch == 'Y' || ch == 'y') {

            if (length < offset)
                out.append(text, length, offset - length);

            out.append('\\');
            out.append(text[offset]);
            kind.value = (byte) 48;
            return -offset - 2;
        } else {

            return FormulaTokenHelper.readQuoted(text, offset, end, length, out);
        }
    }
}
