package ads.internal;

/** State shared by the date-pattern scanners. */
public final class LiteralScanner {
    /**
     * Static and mutable, shared by every scanner.
     */
    public static int state;

    /** The letters SimpleDateFormat reads as pattern letters. */
    public static final String PATTERN_LETTERS = "GyYMLwWDdFEuaHkKhmsSzZX";

    /**
     * The end of the run of one SimpleDateFormat pattern letter that starts at pos, or pos when
     * none starts there. Converting a date element to SimpleDateFormat keeps such a run as it is
     * (AbstractDatePattern.appendSegment); where the date parsers meet one as text, it is escaped so
     * that it stays literal (appendEscaped).
     */
    public static int scanLiteral(char[] pattern, int pos) {
        // pos must be below pattern.length, because pattern[pos] is read without a check.
        char c = pattern[pos];
        if (PATTERN_LETTERS.indexOf(c) < 0) {
            // A non-letter gives back pos itself, meaning no run.
            return pos;
        }
        int end = pos + 1;
        // Only the same letter extends the run, so "yyyyMM" at 0 gives 4.
        while (end < pattern.length && pattern[end] == c) {
            ++end;
        }
        return end;
    }
}
