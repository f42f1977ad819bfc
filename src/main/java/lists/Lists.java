package lists;

/**
 * The same helpers as app.util.ListUtil, under the name these callers use.
 */
public final class Lists extends app.util.ListUtil {
}
