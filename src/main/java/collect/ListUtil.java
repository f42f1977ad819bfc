package collect;

/**
 * The same helpers as app.util.ListUtil, under the name these callers use.
 */
public final class ListUtil extends app.util.ListUtil {
}
