package app.regex;

import java.util.regex.Pattern;

/**
 * A regular expression searched for in texts.
 */
public final class PatternMatcher {
    private final Pattern pattern;

    /** The outcome of one search. */
    public static final class Match {
        public final boolean matched;

        public Match(boolean matched) {
            this.matched = matched;
        }
    }

    public PatternMatcher(String regex) {
        // An invalid regex throws PatternSyntaxException here, when the matcher is built, not
        // during a search.
        this.pattern = Pattern.compile(regex);
    }

    /** Whether the pattern is found anywhere in the text. */
    public final Match match(String text) {
        // find succeeds on any substring, not only the whole text; a pattern that can match empty
        // text always succeeds.
        return new Match(this.pattern.matcher(text).find());
    }
}
