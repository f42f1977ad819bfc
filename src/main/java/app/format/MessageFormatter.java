package app.format;

/**
 * Builds messages from a template: each %s takes the next value.
 */
public final class MessageFormatter {

    public static String format(String template, Object... values) {
        // String.format rules apply: fewer values than %s throws MissingFormatArgumentException.
        return String.format(template, values);
    }
}
