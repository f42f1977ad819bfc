package DoubleCodec;

/**
 * The same helpers as app.util.StringUtil, under the name these callers use.
 */
public final class StringUtil extends app.util.StringUtil {
}
