package app.collect;

/**
 * The same helpers as app.util.ListUtil, under the name these callers use.
 */
public final class ListOps extends app.util.ListUtil {
}
