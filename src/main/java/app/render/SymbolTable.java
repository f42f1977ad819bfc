package app.render;

import java.text.DateFormatSymbols;
import java.util.Locale;
import locale.LocaleTag;

/**
 * The words and signs a typed value may carry around its number or date: currency symbols before
 * or after a number, the percent sign, month names, day-ordinal and hour suffixes, the unit
 * characters of CJK dates (年 月 日 時 分 秒), Japanese era names and the AM/PM designators.
 * The match methods return the length matched at a position (0 for none).
 */
public final class SymbolTable {

    public final LocaleDatePattern locale;
    public LocaleInfo localeInfo;
    public char[] percentSign = {'%'};
    public final String[] currencySymbols;
    /** month names, long and short, of the locale and of English; index % 12 is the month - 1 */
    public final String[] monthNames;

    public SymbolTable(LocaleDatePattern locale) {
        this.locale = locale;
        Locale loc = locale.localeInfo.locale;
        // The US dollar symbol is the fallback when the locale's own currency cannot be looked up.
        String own = java.util.Currency.getInstance(Locale.US).getSymbol(Locale.US);
        try {
            own = java.util.Currency.getInstance(loc).getSymbol(loc);
        } catch (RuntimeException e) {
            // a locale without a country has no currency of its own
        }
        // The locale's symbol comes first. If it repeats a fixed symbol, that only adds one extra
        // comparison.
        this.currencySymbols = new String[]{own, "$", "€", "£", "¥"};
        DateFormatSymbols local = DateFormatSymbols.getInstance(loc);
        DateFormatSymbols english = DateFormatSymbols.getInstance(Locale.ENGLISH);
        // 48 slots: 0-11 local long names, 12-23 local short, 24-35 English long, 36-47 English
        // short.
        this.monthNames = new String[48];
        for (int i = 0; i < 12; i++) {
            // getMonths has a thirteenth entry for calendars with 13 months. Only the first 12 are
            // taken.
            this.monthNames[i] = local.getMonths()[i];
            this.monthNames[12 + i] = local.getShortMonths()[i];
            this.monthNames[24 + i] = english.getMonths()[i];
            this.monthNames[36 + i] = english.getShortMonths()[i];
        }
    }

    public SymbolTable(LocaleInfo localeInfo) {
        this(new LocaleDatePattern(LocaleTag.current));
        this.localeInfo = localeInfo;
    }

    /**
     * A currency symbol that starts at pos (suffix false) or ends at pos (suffix true); the length
     * of the longest one that fits.
     */
    public final int matchAffix(char[] input, int pos, boolean suffix) {
        int best = 0;
        for (String symbol : this.currencySymbols) {
            int len = symbol.length();
            // Only a longer symbol can beat the best match so far, and an empty symbol never
            // counts.
            if (len == 0 || len <= best) {
                continue;
            }
            // For a suffix, pos is the symbol's last character: a 2-character symbol ending at 5
            // starts at 4.
            int start = suffix ? pos - len + 1 : pos;
            // The bounds are checked first, so the substring is never built past either end of the
            // input.
            if (start >= 0 && start + len <= input.length && symbol.regionMatches(0, new String(input, start, len), 0, len)) {
                best = len;
            }
        }
        return best;
    }

    /** An English day ordinal after a number: "st", "nd", "rd" or "th" (1st, 22nd ...). */
    public final int matchDateSuffix(int position, char[] input) {
        // Each suffix has 2 characters. matchWordAt rejects a following Latin letter, so "state"
        // is not read as "st".
        for (String suffix : new String[]{"st", "nd", "rd", "th"}) {
            if (matchWordAt(input, position, suffix)) {
                return 2;
            }
        }
        return 0;
    }

    /** An hour suffix after a number, as in "10h30". */
    public final int matchTimeSuffix(int position, char[] input) {
        // The h must not be followed by a Latin letter, so "10h30" gives 1 and "10hours" gives 0.
        return position < input.length && (input[position] == 'h' || input[position] == 'H') && !isLetterAt(input, position + 1) ? 1 : 0;
    }

    /**
     * A month name at position: the month (1-12) in the top 4 bits, the matched length in the low
     * 28 bits; 0 for none. Long names are tried before short ones.
     */
    public final int matchMonthName(int position, char[] input) {
        int bestLength = 0;
        int bestMonth = 0;
        for (int i = 0; i < this.monthNames.length; i++) {
            String name = this.monthNames[i];
            // Only a longer name replaces the best match, so the longest wins. On equal length the
            // earlier slot, the local one, is kept.
            if (name == null || name.length() <= bestLength) {
                continue;
            }
            int len = name.length();
            // Case is ignored. The name must not be followed by a Latin letter, so "Mayor" does
            // not match "May".
            if (position + len <= input.length && name.regionMatches(true, 0, new String(input, position, len), 0, len) && !isLetterAt(input, position + len)) {
                bestLength = len;
                // i % 12 folds all four lists onto one month: slot 27, the English long April,
                // gives 4.
                bestMonth = i % 12 + 1;
            }
        }
        // "March" gives 3 << 28 | 5. Months 8 to 12 set the top bit, so the result is negative:
        // take the month with >>> 28 and the length with & 0x0FFFFFFF.
        return bestLength == 0 ? 0 : bestMonth << 28 | bestLength;
    }

    /**
     * The unit character right after a number: year 1, month 14, day 16, hour 32, minute 64,
     * second 128; null for none.
     */
    public static TokenInfo matchUnitSuffix(char[] input, int position) {
        if (position >= input.length) {
            return null;
        }
        int type;
        // Chinese, Japanese and Korean unit characters map to the same type.
        switch (input[position]) {
            case '年': case '년':
                type = 1;
                break;
            case '月': case '월':
                type = 14;
                break;
            case '日': case '일':
                type = 16;
                break;
            case '時': case '时': case '시':
                type = 32;
                break;
            case '分': case '분':
                type = 64;
                break;
            case '秒': case '초':
                type = 128;
                break;
            default:
                return null;
        }
        // The token spans the single unit character.
        TokenInfo token = new TokenInfo();
        token.type = type;
        token.start = position;
        token.end = position + 1;
        return token;
    }

    private static final String[] ERAS = {"明治", "大正", "昭和", "平成", "令和"};
    /**
     * The first Gregorian year of each era, index for index with ERAS.
     */
    private static final int[] ERA_STARTS = {1868, 1912, 1926, 1989, 2019};

    /**
     * A Japanese era year at position (平成25, 令和元): type 512, the Gregorian year as value and
     * "ggge" as its format text; null for none.
     */
    public static TokenInfo matchWord(int position, char[] input) {
        for (int e = 0; e < ERAS.length; e++) {
            if (!matchWordAt(input, position, ERAS[e])) {
                continue;
            }
            // Every era name is two characters long.
            int end = position + 2;
            int year = 0;
            // 元 marks the era's first year.
            if (end < input.length && input[end] == '元') {
                year = 1;
                end++;
            } else {
                // Digits are read only while the year is below 100, so "平成1234" reads 123 and
                // stops before the 4.
                while (end < input.length && input[end] >= '0' && input[end] <= '9' && year < 100) {
                    year = year * 10 + (input[end] - '0');
                    end++;
                }
            }
            // An era name with no year, or only zeros, gives null right away.
            if (year == 0) {
                return null;
            }
            TokenInfo token = new TokenInfo();
            token.type = 512;
            token.start = position;
            token.end = end;
            // Year 1 is the era's first year, so 平成25 is 1989 + 25 - 1 = 2013 and 令和元 is 2019.
            token.value = ERA_STARTS[e] + year - 1;
            token.text = "ggge";
            return token;
        }
        return null;
    }

    /** "AM", "A", 上午 or 午前 at position; puts the designator pair's format text in buffer. */
    public static int matchAmDesignator(StringBuilder buffer, char[] input, int position) {
        return matchDesignator(buffer, input, position, "AM", "上午", "午前");
    }

    /** "PM", "P", 下午 or 午後 at position; puts the designator pair's format text in buffer. */
    public static int matchPmDesignator(StringBuilder buffer, char[] input, int position) {
        return matchDesignator(buffer, input, position, "PM", "下午", "午後");
    }

    private static int matchDesignator(StringBuilder buffer, char[] input, int position, String latin, String chinese, String japanese) {
        if (matchWordAt(input, position, latin)) {
            // The full word is tried first, so "AM" returns 2 rather than being read as "A".
            buffer.append("AM/PM");
            return 2;
        }
        // A lone letter must not be followed by a Latin letter, so "April" is not read as "A".
        if (matchWordAt(input, position, latin.substring(0, 1))) {
            buffer.append("A/P");
            return 1;
        }
        // Each CJK designator is two characters long.
        if (matchWordAt(input, position, chinese)) {
            buffer.append("上午/下午");
            return 2;
        }
        if (matchWordAt(input, position, japanese)) {
            buffer.append("午前/午後");
            return 2;
        }
        return 0;
    }

    /** word at position, case-insensitive, not followed by a Latin letter */
    private static boolean matchWordAt(char[] input, int position, String word) {
        int len = word.length();
        // A word starting beyond ASCII skips the next-letter test, so 午前10 matches even with no
        // space after it.
        return position >= 0 && position + len <= input.length && word.regionMatches(true, 0, new String(input, position, len), 0, len) && (word.charAt(0) > 0x7f || !isLetterAt(input, position + len));
    }

    private static boolean isLetterAt(char[] input, int position) {
        if (position >= input.length) {
            return false;
        }
        char c = input[position];
        // Only ASCII letters count here.
        return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z';
    }
}
