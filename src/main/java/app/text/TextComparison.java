package app.text;

/**
 * The same helpers as app.util.StringUtil, under the name these callers use.
 */
public final class TextComparison extends app.util.StringUtil {
}
