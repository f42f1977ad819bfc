package ads.internal;

/** State shared by the date-pattern scanners. */
public final class LiteralScanner {
    public static int state;

    /**
     * The end of the run of non-ASCII letters (CJK date words such as the year, month and day
     * signs) that starts at pos, or pos when none starts there: date patterns hold such text
     * unquoted, and it is never a date code.
     */
    public static int scanLiteral(char[] pattern, int pos) {
        int end = pos;
        while (end < pattern.length && pattern[end] > 0x7F && Character.isLetter(pattern[end])) {
            ++end;
        }
        return end;
    }
}
