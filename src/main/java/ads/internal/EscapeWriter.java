package ads.internal;

/** Writes literal text of a number format so that it stays literal. */
public final class EscapeWriter {

    /** Appends data[start, end) as one quoted run; an empty range adds nothing. */
    public static void appendQuoted(int start, int end, StringBuilder buf, char[] data) {
        if (start < end) {
            buf.append('"').append(data, start, end - start).append('"');
        }
    }

    /** Appends one literal character, escaped with a backslash. */
    public static void appendChar(StringBuilder buf, char c) {
        buf.append('\\').append(c);
    }
}
