package app.format;

/**
 * The same helpers as app.text.StringUtil, under the name these callers use.
 */
public final class StringUtil extends app.text.StringUtil {
}
