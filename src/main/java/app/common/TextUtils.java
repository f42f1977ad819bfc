package app.common;

/**
 * The same helpers as app.util.StringUtil, under the name these callers use.
 */
public final class TextUtils extends app.util.StringUtil {
}
