package app.bits;

/**
 * The same helpers as app.util.MathUtil, under the name these callers use.
 */
public final class MathUtil extends app.util.MathUtil {
}
