package app.render;

/**
 * The digit set of a [DBNum1]..[DBNum3] tag (ColorTagParser.getMode()), chosen by the tag's
 * language code: mode 1 plain CJK numerals, mode 2 the financial numerals, mode 3 full-width
 * digits. Unknown combinations keep plain digits, as ChineseNumberFormatter does.
 */
public final class DbNumDigits {
    public final ColorTagParser owner;
    public final int mode;
    /** Characters for the digits 0 to 9, or null to keep them unchanged. */
    public final char[] digits;

    public DbNumDigits(ColorTagParser owner, int mode) {
        this.owner = owner;
        this.mode = mode;
        short code = owner.code;
        boolean simplified = code == 4 || code == 2052;
        boolean traditional = code == 1028 || code == 3076 || code == 4100 || code == 5124 || code == 31748;
        boolean japanese = code == 17 || code == 1041;
        boolean korean = code == 18 || code == 1042;
        char[] set = null;
        if (mode == 1) {
            if (simplified || traditional || japanese || korean) {
                set = new char[] { '\u3007', '\u4e00', '\u4e8c', '\u4e09', '\u56db', '\u4e94', '\u516d', '\u4e03', '\u516b', '\u4e5d' };
            }
        } else if (mode == 2) {
            if (simplified) {
                set = new char[] { '\u96f6', '\u58f9', '\u8d30', '\u53c1', '\u8086', '\u4f0d', '\u9646', '\u67d2', '\u634c', '\u7396' };
            } else if (traditional) {
                set = new char[] { '\u96f6', '\u58f9', '\u8cb3', '\u53c3', '\u8086', '\u4f0d', '\u9678', '\u67d2', '\u634c', '\u7396' };
            } else if (japanese) {
                set = new char[] { '\u3007', '\u58f1', '\u5f10', '\u53c2', '\u56db', '\u4f0d', '\u516d', '\u4e03', '\u516b', '\u4e5d' };
            }
        } else if (mode == 3) {
            if (simplified || traditional || japanese || korean) {
                set = new char[10];
                for (int i = 0; i < 10; i++) {
                    set[i] = (char) ('\uff10' + i);
                }
            }
        }
        this.digits = set;
    }

    public final char mapDigit(char c) {
        if (this.digits == null || c < '0' || c > '9') {
            return c;
        }
        return this.digits[c - '0'];
    }

    /** Maps every ASCII digit of the text; other characters stay. */
    public final String mapText(String text) {
        if (this.digits == null || text == null) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            sb.append(mapDigit(text.charAt(i)));
        }
        return sb.toString();
    }

    public final String decorate(String text) {
        return mapText(text);
    }

    public final String apply(String text) {
        return mapText(text);
    }

    /** Appends digits[from..to) mapped, without unit characters. */
    public final void appendDigits(int from, int to, StringBuilder sb, char[] digits) {
        for (int i = from; i < to; i++) {
            sb.append(mapDigit(digits[i]));
        }
    }
}
