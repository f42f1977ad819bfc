package regex;

import java.util.regex.Pattern;

/** A compiled regular expression. */
public final class Regex {
    public final Pattern pattern;

    public Regex(String expression, int flags) {
        // The expression compiles once here, and a bad one throws PatternSyntaxException
        // immediately.
        this.pattern = Pattern.compile(expression, flags);
    }
}
