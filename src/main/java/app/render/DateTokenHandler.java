/*
 * Rewrites one date-format character. First it copies any pending text from i3 up to i. T or t
 * then appends d and stores 19, and J or j appends y and stores 17. D, Y, d or y are appended
 * after a backslash with 48 stored, and any other character goes to FormulaTokenHelper.readQuoted.
 */
package app.render;

import fonts.FontStrategy;

public final class DateTokenHandler extends FontStrategy {
    @Override // fonts.FontStrategy
    public final int decodeChars(char[] cArr, int i, int i2, int i3, StringBuilder sb, ByteHolder byteHolder) {
        byte b2;
        switch (cArr[i]) {
            case 'T':
            case 't':
                if (i3 < i) {
                    sb.append(cArr, i3, i - i3);
                }
                sb.append('d');
                b2 = 19;
                byteHolder.value = b2;
                // Every handled case returns -i - 2, so i = 5 gives -7, and any i of zero or more
                // gives -2 or less.
                return -i - 2;
            case 'J':
            case 'j':
                if (i3 < i) {
                    sb.append(cArr, i3, i - i3);
                }
                sb.append('y');
                b2 = 17;
                byteHolder.value = b2;
                return -i - 2;
            case 'D':
            case 'Y':
            case 'd':
            case 'y':
                if (i3 < i) {
                    sb.append(cArr, i3, i - i3);
                }
                sb.append('\\');
                sb.append(cArr[i]);
                byteHolder.value = (byte) 48;
                return -i - 2;
            default:
                return FormulaTokenHelper.readQuoted(cArr, i, i2, i3, sb);
        }
    }

    public DateTokenHandler() {
        super(20);
    }
}
