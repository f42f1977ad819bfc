package builders;

/**
 * The same helpers as app.util.StringUtils, under the name these callers use.
 */
public final class StringBuilders extends app.util.StringUtils {
}
