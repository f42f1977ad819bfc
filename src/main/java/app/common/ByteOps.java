package app.common;

/**
 * The little-endian writes of app.util.MathUtil, under the name these callers use.
 */
public final class ByteOps extends app.util.MathUtil {
}
