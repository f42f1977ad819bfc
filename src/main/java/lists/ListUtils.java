package lists;

/**
 * The same helpers as app.util.ListUtil, under the name these callers use.
 */
public final class ListUtils extends app.util.ListUtil {
}
