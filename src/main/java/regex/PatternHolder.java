package regex;

import java.util.regex.Pattern;

/**
 * A regular expression compiled once with the given java.util.regex.Pattern flags (32 is DOTALL).
 */
public final class PatternHolder {
    public final Pattern pattern;

    public PatternHolder(String regex, int flags) {
        // Pattern.compile throws PatternSyntaxException at construction when the regex is
        // malformed.
        this.pattern = Pattern.compile(regex, flags);
    }
}
