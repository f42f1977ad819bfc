package app.ads.di;

import java.util.regex.Pattern;

/**
 * Type-name matching for node cursors: a cursor's type may carry a namespace prefix ("ns:tag"), and
 * a request may name the type with or without it.
 */
public final class MatchPatterns {
    /** The namespace prefix of a type name, up to and including its colon. */
    public static final Pattern pattern = Pattern.compile("^[^:]*:");

    private MatchPatterns() {
    }

    /** The cursor's type without its namespace prefix (the type itself when it has none). */
    public static String alternateType(AbstractNodeCursor cursor) {
        // A cursor without a type has no alternate, so callers must handle null.
        if (cursor.type == null) {
            return null;
        }
        // Removes only the first prefix: "a:b:c" becomes "b:c", and "tag" stays "tag".
        return pattern.matcher(cursor.type).replaceFirst("");
    }
}
