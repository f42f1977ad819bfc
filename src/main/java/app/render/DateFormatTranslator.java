/*
 * Translates date-format letters into a different letter set, one source character per call,
 * flushing any pending literal text before each replacement. Characters it does not handle are
 * passed to FormulaTokenHelper.readQuoted with the same arguments.
 */
package app.render;

import fonts.FontStrategy;

public final class DateFormatTranslator extends FontStrategy {

    public DateFormatTranslator() {
        super(20);
    }

    @Override
    public final int decodeChars(char[] src, int srcBase, int len, int end,
            StringBuilder dest, ByteHolder tokenTypeOut) {
        // Each handled letter copies the pending literal run src[end, srcBase) to dest, appends
        // its replacement, stores a token code and returns -(srcBase + 2); e.g. srcBase 5 gives
        // -7.
        switch (src[srcBase]) {
            // Mapping: M or m to s, h or H to M, ó to h, p or P to m, é to y, n or N to d; each
            // source letter yields exactly one output letter.
            case 'M':
            case 'm':
                if (end < srcBase) {
                    dest.append(src, end, srcBase - end);
                }
                dest.append('s');
                tokenTypeOut.value = (byte) 27;
                return (- srcBase) - 2;
            case 'h':
            case 'H':
                if (end < srcBase) {
                    dest.append(src, end, srcBase - end);
                }
                dest.append('M');
                tokenTypeOut.value = (byte) 18;
                return (- srcBase) - 2;
            case '\u00f3':
                if (end < srcBase) {
                    dest.append(src, end, srcBase - end);
                }
                dest.append('h');
                tokenTypeOut.value = (byte) 25;
                return (- srcBase) - 2;
            case 'p':
            case 'P':
                if (end < srcBase) {
                    dest.append(src, end, srcBase - end);
                }
                dest.append('m');
                tokenTypeOut.value = (byte) 26;
                return (- srcBase) - 2;
            case 'D':
            // These six letters are kept as themselves behind a backslash escape, all with token
            // code 48.
            case 'S':
            case 'Y':
            case 'd':
            case 's':
            case 'y':
                if (end < srcBase) {
                    dest.append(src, end, srcBase - end);
                }
                dest.append('\\');
                dest.append(src[srcBase]);
                tokenTypeOut.value = (byte) 48;
                return (- srcBase) - 2;
            case '\u00e9':
                if (end < srcBase) {
                    dest.append(src, end, srcBase - end);
                }
                dest.append('y');
                tokenTypeOut.value = (byte) 17;
                return (- srcBase) - 2;
            case 'n':
            case 'N':
                if (end < srcBase) {
                    dest.append(src, end, srcBase - end);
                }
                dest.append('d');
                tokenTypeOut.value = (byte) 19;
                return (- srcBase) - 2;
        }
        return FormulaTokenHelper.readQuoted(src, srcBase, len, end, dest);
    }
}
