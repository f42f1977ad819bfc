package app.text;

/**
 * The same helpers as app.util.StringUtils, under the name these callers use.
 */
public final class TextUtil extends app.util.StringUtils {
}
