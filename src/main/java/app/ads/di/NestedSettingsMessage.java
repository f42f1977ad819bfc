/*
 * Message wrapping one NestedSettings value whose presence is bit 1 of bitField. As in IntList,
 * dynamicMethod maps MessageBase's numbered requests to a marker byte, schema data, a new message,
 * a builder or the shared default instance.
 */
package app.ads.di;

public final class NestedSettingsMessage extends MessageBase implements MessageContract {
    private static final NestedSettingsMessage DEFAULT_INSTANCE;
    private int bitField;
    private NestedSettings nested;

    static {
        NestedSettingsMessage nestedSettingsMessage = new NestedSettingsMessage();
        DEFAULT_INSTANCE = nestedSettingsMessage;
        MessageBase.registerDefaultInstance(NestedSettingsMessage.class, nestedSettingsMessage);
    }

    @Override
    public final Object dynamicMethod(MessageBase messageBase, int i) {
        // A request of 1 gives byte 1, 3 the MessageInfoData with a two-element array, 4 a new
        // message, 5 a NestedSettingsBuilder and 6 the default; 2 and anything else give null.
        int ordinal = i - 1;
        if (ordinal == 0) {
            return (byte) 1;
        }
        if (ordinal != 2) {
            if (ordinal != 3) {
                if (ordinal != 4) {
                    return ordinal != 5 ? null : DEFAULT_INSTANCE;
                }
                return new NestedSettingsBuilder(0);
            }
            return new NestedSettingsMessage();
        }
        Object[] objArr = {"", ""};
        return new MessageInfoData(DEFAULT_INSTANCE, "", objArr);
    }

    public static NestedSettingsBuilder newBuilder() {
        return (NestedSettingsBuilder) DEFAULT_INSTANCE.newMutableInstance();
    }

    public static NestedSettingsMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void setNested(NestedSettingsMessage nestedSettingsMessage, NestedSettings nestedSettings) {
        // The bit is set whatever value is passed, null included.
        nestedSettingsMessage.nested = nestedSettings;
        nestedSettingsMessage.bitField |= 1;
    }
}
