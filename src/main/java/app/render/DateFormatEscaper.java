/*
 * Rewrites a date format pattern one character at a time into a builder. Latin date letters are
 * escaped with a backslash, and a set of Cyrillic letters is replaced by single Latin letters.
 * Every handled character records a code in kind. Anything else goes to
 * FormulaTokenHelper.readQuoted.
 */
package app.render;

import fonts.FontStrategy;

public final class DateFormatEscaper extends FontStrategy {
    public DateFormatEscaper() {
        super(20);
    }

    @Override
    public final int decodeChars(char[] chars, int pos, int end, int copyStart, StringBuilder builder, ByteHolder kind) {
        // Each handled case first appends the pending text from copyStart up to pos, so the output
        // keeps the input order. It then appends its replacement and returns -pos - 2: pos 5 gives
        // -7 and pos 0 gives -2, so a handled character always yields a negative result.
        switch(chars[pos]) {
            // Both the capital and small form of this Cyrillic letter map to lowercase s.
            case '\u0421':
            case '\u0441':
                if (copyStart < pos) {
                    builder.append(chars, copyStart, pos - copyStart);
                }

                builder.append('s');
                kind.value = (byte)27;
                return -pos - 2;
            case 'D':
            case 'H':
            case 'M':
            case 'S':
            case 'Y':
            case 'd':
            case 'h':
            case 'm':
            case 's':
            case 'y':
                if (copyStart < pos) {
                    builder.append(chars, copyStart, pos - copyStart);
                }

                // Latin date letters are kept but backslash-escaped, so 'y' becomes \y. All of
                // them share one kind code.
                builder.append('\\');
                builder.append(chars[pos]);
                kind.value = (byte)48;
                return -pos - 2;
            case '\u0414':
                if (copyStart < pos) {
                    builder.append(chars, copyStart, pos - copyStart);
                }

                builder.append('d');
                kind.value = (byte)19;
                return -pos - 2;
            case '\u041c':
                if (copyStart < pos) {
                    builder.append(chars, copyStart, pos - copyStart);
                }

                builder.append('m');
                kind.value = (byte)18;
                return -pos - 2;
            case '\u0413':
                if (copyStart < pos) {
                    builder.append(chars, copyStart, pos - copyStart);
                }

                builder.append('y');
                kind.value = (byte)17;
                return -pos - 2;
            case '\u043c':
                if (copyStart < pos) {
                    builder.append(chars, copyStart, pos - copyStart);
                }

                builder.append('M');
                kind.value = (byte)26;
                return -pos - 2;
            case '\u0447':
                if (copyStart < pos) {
                    builder.append(chars, copyStart, pos - copyStart);
                }

                builder.append('h');
                kind.value = (byte)25;
                return -pos - 2;
            default:
                return FormulaTokenHelper.readQuoted(chars, pos, end, copyStart, builder);
        }
    }
}
