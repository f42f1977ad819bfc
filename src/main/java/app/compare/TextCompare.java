package app.compare;

/**
 * The same helpers as app.util.StringUtil, under the name these callers use.
 */
public final class TextCompare extends app.util.StringUtil {
}
