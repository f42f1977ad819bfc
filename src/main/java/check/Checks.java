package check;

/**
 * The same helpers as app.util.StringUtils, under the name these callers use.
 */
public final class Checks extends app.util.StringUtils {
}
