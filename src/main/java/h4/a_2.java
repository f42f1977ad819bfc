package h4;

import java.util.regex.Matcher;

/**
 * Searches a text for a compiled expression.
 */
public final class a_2 {
    public final Matcher matcher;

    public a_2(b_2 compiled, String text) {
        this.matcher = compiled.pattern.matcher(text);
    }

    /** Finds the next match at or after from. */
    public final boolean a(int from) {
        // find(from) resets the matcher and searches from that index; an index outside the text
        // throws IndexOutOfBoundsException.
        return matcher.find(from);
    }

    public final int start() {
        // Valid only after a successful search.
        return matcher.start();
    }

    public final int end() {
        return matcher.end();
    }

    public final String group() {
        return matcher.group();
    }
}
