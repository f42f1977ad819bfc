package regex;

import java.util.regex.Matcher;

/**
 * Finds the matches of a pattern in a text, one search at a time.
 */
public final class MatchFinder {
    /**
     * The matcher holds the current match, so one finder serves one search at a time.
     */
    private final Matcher matcher;

    public MatchFinder(PatternHolder pattern, String text) {
        this.matcher = pattern.pattern.matcher(text);
    }

    /** Whether a match starts at or after from; it then becomes the current match. */
    public final boolean find(int from) {
        // find(from) resets the matcher first. It throws IndexOutOfBoundsException when from is
        // negative or past the text's end.
        return this.matcher.find(from);
    }

    public final int start() {
        // start, end and group throw IllegalStateException unless the last find returned true.
        return this.matcher.start();
    }

    public final int end() {
        // The end index is exclusive: it is the index after the match's last character.
        return this.matcher.end();
    }

    /** The text of the current match. */
    public final String group() {
        return this.matcher.group();
    }
}
