package codec;

/**
 * The same helpers as app.util.ByteUtil, under the name these callers use.
 */
public final class ByteCodec extends app.util.ByteUtil {
}
