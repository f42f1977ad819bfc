package app.render;

/**
 * Text codec of the engine. Its one decoding caller unmasks the hidden application name, and
 * hidden strings stay hidden: nothing is decoded, and asking fails.
 */
public final class TextCodec {
    private static final TextCodec INSTANCE = new TextCodec();

    public static TextCodec getInstance() {
        return INSTANCE;
    }

    public String decode(byte[] data) {
        // Every call throws, whatever the data, so no caller ever gets decoded text back.
        throw new UnsupportedOperationException("hidden string");
    }

    /** Text forms of bit arrays. */
    public static final class BitText {
        public static String describe(BitArray bits) {
            // String.valueOf gives "null" for a null array.
            return String.valueOf(bits);
        }
    }
}
