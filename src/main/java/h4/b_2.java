package h4;

import java.util.regex.Pattern;

/**
 * A compiled regular expression of the engine's regex classes.
 */
public final class b_2 {
    public final Pattern pattern;

    public b_2(String expression) {
        // An invalid expression throws PatternSyntaxException at construction.
        this.pattern = Pattern.compile(expression);
    }
}
