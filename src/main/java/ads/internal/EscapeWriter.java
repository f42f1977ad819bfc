package ads.internal;

/**
 * Writes literal text of a format into the java.text pattern it is converted to (DecimalFormat for
 * numbers, SimpleDateFormat for dates), quoted so that it stays literal: text goes between single
 * quotes and a single quote is doubled.
 */
public final class EscapeWriter {

    /** Appends data[start, end) as one quoted run; an empty range adds nothing. */
    public static void appendQuoted(int start, int end, StringBuilder buf, char[] data) {
        // An empty range writes nothing, because a bare '' would read as a quote character.
        if (start < end) {
            buf.append('\'');
            for (int i = start; i < end; i++) {
                // Doubling keeps the quote literal: it's becomes 'it''s'.
                if (data[i] == '\'') {
                    buf.append('\'');
                }
                buf.append(data[i]);
            }
            buf.append('\'');
        }
    }

    /** Appends one literal character, quoted ('' for the quote itself). */
    public static void appendChar(StringBuilder buf, char c) {
        if (c == '\'') {
            // '' alone already means one quote, so it needs no enclosing quotes.
            buf.append("''");
        } else {
            buf.append('\'').append(c).append('\'');
        }
    }
}
