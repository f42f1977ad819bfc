package codec;

/**
 * The same helpers as app.util.ByteUtil, under the name these callers use.
 */
public final class ShortCodec extends app.util.ByteUtil {
}
