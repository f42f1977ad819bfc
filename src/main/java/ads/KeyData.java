package ads;

import app.ads.di.ByteBlock;
import app.ads.di.MessageBase;
import app.ads.di.MessageContract;
import app.ads.di.MessageInfoData;

/**
 * A key as a lite message: the type URL of its key manager, the serialized key and its key
 * material type (ordinal plus one). Built with KeyDataBuilder.
 */
public final class KeyData extends MessageBase implements MessageContract {
    private static final KeyData DEFAULT_INSTANCE;
    private String typeUrl = "";
    /**
     * Starts as the empty block, never null.
     */
    private ByteValue value = ByteBlock.EMPTY;
    private int keyMaterialType;

    static {
        // Registered when the class loads, so the default instance exists before newBuilder or
        // getDefaultInstance can run.
        KeyData keyData = new KeyData();
        DEFAULT_INSTANCE = keyData;
        MessageBase.registerDefaultInstance(KeyData.class, keyData);
    }

    @Override
    public final Object dynamicMethod(MessageBase messageBase, int i) {
        // i counts from 1: i == 1 takes case 0, and i == 2 falls to default and gives null.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new MessageInfoData(DEFAULT_INSTANCE, "", new Object[]{"", "", ""});
            case 3:
                return new KeyData();
            case 4:
                return new KeyDataBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static KeyDataBuilder newBuilder() {
        // Builders start from the shared default instance.
        return (KeyDataBuilder) DEFAULT_INSTANCE.newMutableInstance();
    }

    public static KeyData getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void setTypeUrl(KeyData keyData, String typeUrl) {
        // getClass() throws NullPointerException on null before the field changes.
        typeUrl.getClass();
        keyData.typeUrl = typeUrl;
    }

    public static void setValue(KeyData keyData, ByteValue value) {
        // getClass() throws NullPointerException on null, so the value is never set to null.
        value.getClass();
        keyData.value = value;
    }

    /**
     * No range check: any int is stored.
     */
    public static void setKeyMaterialType(KeyData keyData, int keyMaterialType) {
        keyData.keyMaterialType = keyMaterialType;
    }

    public final String getTypeUrl() {
        return typeUrl;
    }

    public final ByteValue getValue() {
        return value;
    }

    public final int getKeyMaterialType() {
        return keyMaterialType;
    }
}
