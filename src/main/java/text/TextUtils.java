package text;

/**
 * The same helpers as app.util.StringUtils, under the name these callers use.
 */
public final class TextUtils extends app.util.StringUtils {
}
