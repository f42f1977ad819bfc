package app.lists;

/**
 * The same helpers as app.util.ListUtil, under the name these callers use.
 */
public final class ListHelper extends app.util.ListUtil {
}
