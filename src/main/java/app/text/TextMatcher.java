package app.text;

/**
 * The same helpers as app.util.StringUtil, under the name these callers use.
 */
public final class TextMatcher extends app.util.StringUtil {
}
