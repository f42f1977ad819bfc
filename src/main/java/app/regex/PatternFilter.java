package app.regex;

import java.util.regex.Pattern;

/**
 * Escapes what a pattern finds in a text: each match is preceded by another '&', so that a
 * header or footer code (&L, &C, &R) in a section's text stays literal.
 */
public final class PatternFilter {
    private final Pattern pattern;

    public PatternFilter(String regex) {
        this.pattern = Pattern.compile(regex);
    }

    public final String apply(String text) {
        // The replacement names group 1, so the regex must have a capturing group or replaceAll
        // throws.
        return this.pattern.matcher(text).replaceAll("&$1");
    }
}
