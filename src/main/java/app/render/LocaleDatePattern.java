/*
 * Derives a locale's date and time layout from the JDK's short date and medium time patterns:
 * field widths, separators, the day-month-year order as orderCode, two date patterns and the
 * 12-hour flag, plus number separators from LocaleTag. The constructor does all the work once,
 * using findSeparator to locate single-character separators and extractField to copy field runs;
 * where a JDK pattern can't be read, month/day/year with '/' and ':' is used.
 */
package app.render;

import locale.LocaleTag;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class LocaleDatePattern {

    public final char dateSeparator;
    public final LocaleTag localeInfo;
    public final int orderCode;
    public final char timeSeparator;
    public final char decimalSeparator;
    public final char groupSeparator;
    public final boolean dotDecimal;
    public final String dateFormatPattern;
    public final String fullDatePattern;
    public final String monthPattern;
    public final String dayPattern;
    public final String hourPattern;
    public final String minutePattern;
    public final String secondPattern;
    public final boolean uses12Hour;

    public LocaleDatePattern(LocaleTag locale) {
        this.localeInfo = locale;
        Locale loc = this.localeInfo.locale;
        // Both separator strings must be non-empty, or charAt(0) throws
        // StringIndexOutOfBoundsException.
        char decimal = this.localeInfo.separators.decimal.charAt(0);
        char group = this.localeInfo.separators.group.charAt(0);
        this.decimalSeparator = decimal;
        this.groupSeparator = group;

        // Locale code 0x4009 skips the JDK and gets a fixed day-month-year layout, with '-' in
        // dateFormatPattern and '/' in fullDatePattern.
        if (this.localeInfo.code != 0x4009) {
            // Style 3 is DateFormat.SHORT; only a SimpleDateFormat exposes a pattern to parse.
            DateFormat df = DateFormat.getDateInstance(3, loc);
            if (df instanceof SimpleDateFormat) {
                String pattern = ((SimpleDateFormat) df).toPattern();
                boolean isChinese;
                // Chinese locales are detected by the zh language or one of the listed country
                // codes, and their hyphens become slashes before the separator search.
                if (!"zh".equals(loc.getLanguage())) {
                    String str = loc.getCountry();
                    if (str != null && !str.equals("")) {
                        String upper = str.toUpperCase();
                        isChinese = upper.equals("CN") || upper.equals("TW") || upper.equals("HK") || upper.equals("MO") || upper.equals("SG") || upper.equals("CHS") || upper.equals("CHT");
                    } else {
                        isChinese = false;
                    }
                } else {
                    isChinese = true;
                }
                if (isChinese) {
                    pattern = pattern.replace('-', '/');
                }
                char datesep = findSeparator(pattern, true);
                // When no single-character separator is found, as in d. M. yyyy where each gap is
                // two characters, month/day/year with '/' is used.
                if (datesep != 0) {
                    this.dateSeparator = datesep;
                    int yearIdx = pattern.indexOf('y');
                    // A pattern without a year gets one appended after the separator: d.M becomes
                    // d.M.yyyy.
                    if (yearIdx < 0) {
                        if (pattern.charAt(pattern.length() - 1) != datesep) {
                            pattern = pattern + datesep;
                        }
                        pattern = pattern + "yyyy";
                    } else {
                        int yEnd = yearIdx + 1;
                        int yNum = 1;
                        while (yEnd < pattern.length() && pattern.charAt(yEnd) == 'y') {
                            yNum++;
                            ++yEnd;
                        }
                        pattern.substring(yEnd - yNum, yEnd);
                    }

                    // Month and day widths are copied from the locale (M versus MM), but the year
                    // is always written as yyyy.
                    String str2 = extractField('M', pattern);
                    this.monthPattern = str2 != null ? str2 : "M";
                    str2 = extractField('d', pattern);
                    this.dayPattern = str2 != null ? str2 : "d";

                    int yPos = pattern.indexOf('y');
                    int mPos = pattern.indexOf('M');
                    int dPos = pattern.indexOf('d');
                    StringBuilder sb = new StringBuilder(16);
                    // Field positions pick the order: M/d/yy (y 4, M 0, d 2) gives orderCode 2,
                    // dd.MM.yy gives 3 and yy-M-d gives 4. In each branch dateFormatPattern uses
                    // the locale separator and fullDatePattern the same fields joined by '/'.
                    if (yPos > mPos) {
                        if (mPos > dPos) {
                            orderCode = 3;
                            sb.append(dayPattern).append(this.dateSeparator).append(monthPattern).append(this.dateSeparator).append("yyyy");
                            dateFormatPattern = sb.toString();
                            sb.setLength(0);
                            sb.append(dayPattern).append('/').append(monthPattern).append('/').append("yyyy");
                        } else if (yPos > dPos) {
                            orderCode = 2;
                            sb.append(monthPattern).append(this.dateSeparator).append(dayPattern).append(this.dateSeparator).append("yyyy");
                            dateFormatPattern = sb.toString();
                            sb.setLength(0);
                            sb.append(monthPattern).append('/').append(dayPattern).append('/').append("yyyy");
                        } else {
                            orderCode = 6;
                            sb.append(monthPattern).append(this.dateSeparator).append("yyyy").append(this.dateSeparator).append(dayPattern);
                            dateFormatPattern = sb.toString();
                            sb.setLength(0);
                            sb.append(monthPattern).append('/').append("yyyy").append('/').append(dayPattern);
                        }
                    } else if (mPos < dPos) {
                        orderCode = 4;
                        sb.append("yyyy").append(this.dateSeparator).append(monthPattern).append(this.dateSeparator).append(dayPattern);
                        dateFormatPattern = sb.toString();
                        sb.setLength(0);
                        sb.append("yyyy").append('/').append(monthPattern).append('/').append(dayPattern);
                    } else if (yPos > dPos) {
                        orderCode = 7;
                        sb.append(dayPattern).append(this.dateSeparator).append("yyyy").append(this.dateSeparator).append(monthPattern);
                        dateFormatPattern = sb.toString();
                        sb.setLength(0);
                        sb.append(dayPattern).append('/').append("yyyy").append('/').append(monthPattern);
                    } else {
                        orderCode = 5;
                        sb.append("yyyy").append(this.dateSeparator).append(dayPattern).append(this.dateSeparator).append(monthPattern);
                        dateFormatPattern = sb.toString();
                        sb.setLength(0);
                        sb.append("yyyy").append('/').append(dayPattern).append('/').append(monthPattern);
                    }
                    fullDatePattern = sb.toString();
                } else {
                    this.dateSeparator = '/';
                    orderCode = 2;
                    monthPattern = "M";
                    dayPattern = "d";
                    dateFormatPattern = "M/d/yyyy";
                    fullDatePattern = "M/d/yyyy";
                }
            } else {
                this.dateSeparator = '/';
                orderCode = 2;
                monthPattern = "M";
                dayPattern = "d";
                dateFormatPattern = "M/d/yyyy";
                fullDatePattern = "M/d/yyyy";
            }
        } else {
            this.dateSeparator = '-';
            orderCode = 3;
            monthPattern = "MM";
            dayPattern = "dd";
            dateFormatPattern = "dd-MM-yyyy";
            fullDatePattern = "dd/MM/yyyy";
        }

        // Style 2 is DateFormat.MEDIUM; a 12-hour clock is recognised by an a marker next to a
        // space.
        DateFormat tf = DateFormat.getTimeInstance(2, loc);
        if (tf instanceof SimpleDateFormat) {
            String str2 = ((SimpleDateFormat) tf).toPattern();
            uses12Hour = str2.indexOf(" a") > -1 || str2.indexOf("a ") > -1;
            char timeSep = findSeparator(str2, false);
            if (timeSep == 0) {
                timeSeparator = ':';
                hourPattern = "H";
                minutePattern = "mm";
                secondPattern = "ss";
            } else {
                timeSeparator = timeSep;
                // The time pattern is cut after the run of time letters following the last
                // separator, dropping trailing markers: h:mm:ss a becomes h:mm:ss.
                int endPos = str2.lastIndexOf(timeSep) + 1;
                while (endPos < str2.length() && isTimeChar(str2.charAt(endPos))) {
                    ++endPos;
                }
                String timeStr = str2.substring(0, endPos);
                // Only capital H is searched, so a 12-hour pattern such as h:mm:ss keeps the
                // default hourPattern H.
                String hStr = extractField('H', timeStr);
                hourPattern = hStr != null ? hStr : "H";
                String mStr = extractField('m', timeStr);
                minutePattern = mStr != null ? mStr : "mm";
                String sStr = extractField('s', timeStr);
                secondPattern = sStr != null ? sStr : "ss";
            }
        } else {
            timeSeparator = ':';
            uses12Hour = false;
            hourPattern = "H";
            minutePattern = "mm";
            secondPattern = "ss";
        }

        boolean dotComma = false;
        // dotDecimal is true only for a '.' decimal paired with ',' grouping.
        if (decimalSeparator == '.' && groupSeparator == ',') {
            dotComma = true;
        }
        this.dotDecimal = dotComma;
    }

    // Returns the first single character that sits between two pattern fields, or 0 if there is none.
    public static char findSeparator(String pattern, boolean forDate) {
        if (pattern == null || pattern.equals("")) {
            return (char)0;
        }

        boolean inField = isDatePatternChar(pattern.charAt(0), forDate);
        int i = 1;
        while (i < pattern.length()) {
            if (isDatePatternChar(pattern.charAt(i), forDate)) {
                if (!inField) {
                    inField = true;
                }
            } else if (inField) {
                inField = false;
                if (++i < pattern.length() && isDatePatternChar(pattern.charAt(i), forDate)) {
                    return pattern.charAt(i - 1);
                }
            }
            ++i;
        }
        return (char)0;
    }

    /**
     * Returns the run of fieldChar starting at its first occurrence, so 'M' in dd.MM.yyyy gives
     * MM, or null if the letter is absent.
     */
    public static String extractField(char fieldChar, String pattern) {
        int start = pattern.indexOf(fieldChar);
        if (start < 0) {
            return null;
        }
        int end = start;
        do {
            ++end;
        } while (end < pattern.length() && pattern.charAt(end) == fieldChar);

        return pattern.substring(start, end);
    }

    /**
     * Date fields are M, y, d and D; the time case is delegated to isTimeChar.
     */
    public static boolean isDatePatternChar(char c, boolean forDate) {
        return forDate ? (c == 'M' || c == 'y' || c == 'd' || c == 'D') : isTimeChar(c);
    }

    /**
     * H, h, k and K are hours, m minutes, s seconds and S milliseconds in SimpleDateFormat
     * notation.
     */
    public static boolean isTimeChar(char c) {
        return c == 'H' || c == 'm' || c == 's' || c == 'h' || c == 'k'
                || c == 'K' || c == 'S';
    }

    public final char getDecimalSeparator() {
        return this.decimalSeparator;
    }

    public final char getGroupSeparator() {
        return this.groupSeparator;
    }
}
