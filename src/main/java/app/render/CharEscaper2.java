/*
 * Rewrites single letters of a format pattern for output and reports a small code through the
 * holder. A and J become y and d, while D and Y are escaped with a backslash. Any other character
 * goes to FormulaTokenHelper.readQuoted.
 */
package app.render;

import fonts.FontStrategy;

public final class CharEscaper2 extends FontStrategy {
    @Override
    public final boolean isWhitespace(char c) {
        // A plain space and char 160, the no-break space, both count.
        return c == ' ' || c == 160;
    }

    public CharEscaper2() {
        super(20);
    }

    @Override
    public final int decodeChars(char[] chars, int i, int i2, int i3, StringBuilder sb, ByteHolder holder) {
        int i4;
        char c = chars[i];
        if (c == 'A' || c == 'a') {
            // Literal text from i3 up to i is copied first, so the output keeps source order.
            if (i3 < i) {
                sb.append(chars, i3, i - i3);
            }
            sb.append('y');
            i4 = 17;
        } else if (c == 'J' || c == 'j') {
            if (i3 < i) {
                sb.append(chars, i3, i - i3);
            }
            sb.append('d');
            i4 = 19;
        } else if (c == 'D' || c == 'Y' || c == 'd' || c == 'y') {
            if (i3 < i) {
                sb.append(chars, i3, i - i3);
            }
            sb.append('\\');
            sb.append(chars[i]);
            i4 = 48;
        } else {
            return FormulaTokenHelper.readQuoted(chars, i, i2, i3, sb);
        }
        holder.value = (byte) i4;
        // For example, i = 5 returns -7.
        return -i - 2;
    }
}
