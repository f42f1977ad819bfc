package ads.internal;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import app.render.ControlPoint;
import locale.LocaleTag;

/** Compares and formats date-times. */
public final class DateFormats {

    public static boolean isAfter(ControlPoint time, ControlPoint other) {
        // Strictly after, so equal times give false.
        return time.compareTo(other) > 0;
    }

    /**
     * Formats the time's own fields (no time-zone shift) with a pattern whose literal characters
     * are escaped with a backslash, e.g. "yyyy-MM-dd\THH:mm:ss\Z".
     */
    public static String format(ControlPoint time, String pattern, LocaleTag locale) {
        StringBuilder javaPattern = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            // A backslash quotes the next char, so \T becomes 'T'. A trailing backslash is kept as
            // it is.
            if (c == '\\' && i + 1 < pattern.length()) {
                char literal = pattern.charAt(++i);
                // A quote inside the quotes is doubled.
                javaPattern.append('\'').append(literal == '\'' ? "''" : String.valueOf(literal)).append('\'');
            } else if (c == '\'') {
                // A bare quote is doubled so SimpleDateFormat prints it instead of opening quoted
                // text.
                javaPattern.append("''");
            } else {
                javaPattern.append(c);
            }
        }
        SimpleDateFormat format = new SimpleDateFormat(javaPattern.toString(), locale.locale);
        // UTC, so the formatter adds no offset to the time's fields.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(time.toDate());
    }
}
