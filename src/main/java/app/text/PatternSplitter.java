package app.text;

import java.util.regex.Pattern;

/**
 * The separator pattern a text is split on.
 */
public final class PatternSplitter {
    public final Pattern pattern;

    public PatternSplitter(Pattern pattern) {
        this.pattern = pattern;
    }

    @Override
    public String toString() {
        // Gives the regular expression's source text.
        return this.pattern.toString();
    }
}
