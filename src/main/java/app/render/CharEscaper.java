/*
 * Rewrites the character at off: H, Y, h and y gain a backslash, t becomes h and char 229 becomes
 * y, each after flushing the pending span from..off into output and with a code set in flag; any
 * other character goes to FormulaTokenHelper.readQuoted.
 */
package app.render;

import fonts.FontStrategy;

public final class CharEscaper extends FontStrategy {

    public CharEscaper() {
        super(20);
    }

    @Override
    public final int decodeChars(char[] chars, int off, int len, int from, StringBuilder output, ByteHolder flag) {
        char ch = chars[off];
        byte out;
        if (ch == 229) {
            if (from < off) {
                output.append(chars, from, off - from);
            }
            output.append('y');
            out = 17;
        } else if (ch == 'H' || ch == 'Y' || ch == 'h' || ch == 'y') {
            if (from < off) {
                output.append(chars, from, off - from);
            }
            output.append('\\');
            output.append(chars[off]);
            out = 48;
        } else if (ch == 't') {
            if (from < off) {
                output.append(chars, from, off - from);
            }
            output.append('h');
            out = 25;
        } else {
            return FormulaTokenHelper.readQuoted(chars, off, len, from, output);
        }
        flag.value = out;
        // The negative return encodes the handled position, e.g. off 5 gives -7.
        return -off - 2;
    }
}
