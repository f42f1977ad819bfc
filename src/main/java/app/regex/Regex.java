package app.regex;

import java.util.regex.Pattern;

/**
 * A regular expression.
 */
public final class Regex {
    private final Pattern pattern;

    public Regex(String regex) {
        this.pattern = Pattern.compile(regex);
    }

    /** Whether the pattern is found anywhere in the text. */
    public final boolean matches(String text) {
        // find, not matches: a hit anywhere in the text counts.
        return this.pattern.matcher(text).find();
    }
}
