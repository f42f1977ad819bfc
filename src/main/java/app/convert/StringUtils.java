package app.convert;

/**
 * The same helpers as app.util.StringUtil, under the name these callers use.
 */
public final class StringUtils extends app.util.StringUtil {
}
