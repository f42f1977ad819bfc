/*
 * Translates the pattern character at chars[i]: '!' becomes a backslash, a run of 'r' or 'R'
 * becomes "yyyy", and anything else goes to FormulaTokenHelper.readQuoted. Pending text from i3 up
 * to i is flushed to sb first.
 */
package app.render;

import fonts.FontStrategy;

public final class PatternEscapeHandler extends FontStrategy {
    @Override
    public final int decodeChars(char[] chars, int i, int i2, int i3, StringBuilder sb, ByteHolder byteHolder) {
        char c = chars[i];
        if (c != '!') {
            if (c == 'R' || c == 'r') {
                if (i3 < i) {
                    sb.append(chars, i3, i - i3);
                }
                sb.append("yyyy");
                // skip the rest of the run of 'r'/'R' characters
                while (true) {
                    int i4 = i + 1;
                    // OR with a space folds 'R' to 'r' (114). The next read position p is returned
                    // as -p - 1; for example, "rr" at 2 and 3 returns -5, so reading resumes at 4.
                    if (i4 >= i2 || (chars[i4] | ' ') != 114) {
                        byteHolder.value = 17;
                        return -i4 - 1;
                    }
                    i = i4;
                }
            } else {
                return FormulaTokenHelper.readQuoted(chars, i, i2, i3, sb);
            }
        } else if (i3 < i) {
            sb.append(chars, i3, i - i3);
        }
        sb.append('\\');
        return -i - 2;
    }

    public PatternEscapeHandler() {
        super(20);
    }
}
