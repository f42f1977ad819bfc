package text;

/**
 * The same helpers as app.util.StringUtil (matches: equal but for case), under the name these
 * callers use.
 */
public final class TextUtil extends app.util.StringUtil {
}
