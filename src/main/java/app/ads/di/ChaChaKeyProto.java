package app.ads.di;

/** The serialized ChaCha20-Poly1305 key: its version and its key bytes. */
public final class ChaChaKeyProto extends LiteMessage implements LiteMessageView {
    private static final ChaChaKeyProto DEFAULT_INSTANCE;
    private int version;
    /**
     * A fresh message holds the empty block, so this is never null.
     */
    private ByteBlock keyValue = ByteBlock.EMPTY;

    static {
        ChaChaKeyProto proto = new ChaChaKeyProto();
        DEFAULT_INSTANCE = proto;
        LiteMessage.registerDefault(ChaChaKeyProto.class, proto);
    }

    @Override
    public final Object handleMethod(LiteMessage message, int i) {
        // Codes are shifted down by one before matching; unknown codes give null.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new MessageInfoData(DEFAULT_INSTANCE, "", new Object[]{"", ""});
            case 3:
                return new ChaChaKeyProto();
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    /**
     * This parses a copy of the bytes. Malformed input throws CodecException.
     */
    public static ChaChaKeyProto parseFrom(ByteBlock bytes, ExtensionLookup extensions) throws CodecException {
        return (ChaChaKeyProto) MessageBase.parseFrom(DEFAULT_INSTANCE, bytes.toByteArray());
    }

    public final int getVersion() {
        return version;
    }

    public final ByteBlock getKeyValue() {
        return keyValue;
    }
}
