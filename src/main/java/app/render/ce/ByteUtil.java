package app.render.ce;

/**
 * The same helpers as app.util.ByteUtil, under the name these callers use.
 */
public final class ByteUtil extends app.util.ByteUtil {
}
