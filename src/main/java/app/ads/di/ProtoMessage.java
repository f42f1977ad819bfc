/*
 * Defines a lite message with an int version and a ByteBlock data field; its shared default
 * instance is created and registered with LiteMessage at class load. handleMethod answers the
 * framework's numbered requests, parseFrom parses against the default instance, and the static
 * helpers set fields on a given message in place.
 */
package app.ads.di;

public final class ProtoMessage extends LiteMessage implements LiteMessageView {
    private static final ProtoMessage DEFAULT_INSTANCE;
    private int version;
    private ByteBlock data = ByteBlock.EMPTY;

    static {
        ProtoMessage protoMessage = new ProtoMessage();
        DEFAULT_INSTANCE = protoMessage;
        LiteMessage.registerDefault(ProtoMessage.class, protoMessage);
    }

    @Override
    public final Object handleMethod(LiteMessage message, int i) {
        // Codes are shifted down by one: 1 gives a byte of 1, 3 message info, 4 a new instance, 5
        // a builder, 6 the default instance, anything else null.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new MessageInfoData(DEFAULT_INSTANCE, "", new Object[]{"", ""});
            case 3:
                return new ProtoMessage();
            case 4:
                return new MessageBuilder(0);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static ProtoMessage parseFrom(ByteBlock bytes, ExtensionLookup extensions) {
        return (ProtoMessage) LiteMessage.parseMessage(DEFAULT_INSTANCE, bytes, extensions);
    }

    public static void clearVersion(ProtoMessage message) {
        message.version = 0;
    }

    public static void setData(ProtoMessage message, ByteBlock data) {
        message.data = data;
    }

    public static MessageBuilder newBuilder() {
        return (MessageBuilder) DEFAULT_INSTANCE.newBuilderInstance();
    }

    public static ProtoMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final ByteBlock getData() {
        return data;
    }

    public final int getVersion() {
        return version;
    }
}
