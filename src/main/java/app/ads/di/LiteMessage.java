package app.ads.di;

/**
 * A lite message (MessageBase) whose ProtoMessage classes answer handleMethod where MessageBase
 * asks dynamicMethod.
 */
public abstract class LiteMessage extends MessageBase {

    public static void registerDefault(Class<?> type, LiteMessage instance) {
        registerDefaultInstance(type, instance);
    }

    public abstract Object handleMethod(LiteMessage message, int i);

    @Override
    public final Object dynamicMethod(MessageBase messageBase, int i) {
        // A null message passes the cast. Any other message that is not a LiteMessage throws
        // ClassCastException.
        return handleMethod((LiteMessage) messageBase, i);
    }

    public final Object newBuilderInstance() {
        // This is code 5 of dynamicMethod, so the result is a builder, not a message.
        return newMutableInstance();
    }

    /** Parses bytes as a message of defaultInstance's type; bad bytes throw IllegalArgumentException. */
    public static LiteMessage parseMessage(LiteMessage defaultInstance, ByteBlock bytes, ExtensionLookup extensions) {
        try {
            return (LiteMessage) parseFrom(defaultInstance, bytes.bytes);
        } catch (CodecException e) {
            // Wraps the checked CodecException in an unchecked one, so callers need no throws
            // clause.
            throw new IllegalArgumentException(e);
        }
    }
}
