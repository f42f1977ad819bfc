/*
 * Message with three optional int fields, each marked present by its own bit in bitField when its
 * static setter runs. dynamicMethod answers MessageBase's numbered requests with a marker byte,
 * schema data, new instances or builders, or the default instance registered at class load.
 */
package app.ads.di;

public final class IntList extends MessageBase implements MessageContract {
    private static final IntList DEFAULT_INSTANCE;
    private int bitField;
    private int valueE;
    private int valueF;
    private int valueG;

    static {
        IntList intList = new IntList();
        DEFAULT_INSTANCE = intList;
        MessageBase.registerDefaultInstance(IntList.class, intList);
    }

    @Override
    public final Object dynamicMethod(MessageBase messageBase, int i) {
        // Requests are numbered from 1: 1 returns byte 1, 3 the MessageInfoData, 4 a new message,
        // 5 a builder and 6 the default instance, while 2 or any other number returns null.
        int ordinal = i - 1;
        if (ordinal == 0) {
            return (byte) 1;
        }
        if (ordinal != 2) {
            if (ordinal != 3) {
                if (ordinal != 4) {
                    return ordinal != 5 ? null : DEFAULT_INSTANCE;
                }
                return new IntListBuilder(0);
            }
            return new IntList();
        }
        Object[] objArr = {"", "", "", ""};
        return new MessageInfoData(DEFAULT_INSTANCE, "", objArr);
    }

    public static void setValueF(IntList intList, int i) {
        // The presence bits are 1 for E, 2 for F and 4 for G, so setting E and G leaves bitField
        // at 5; setting a value never clears a bit.
        intList.bitField |= 2;
        intList.valueF = i;
    }

    public static void setValueG(IntList intList, int i) {
        intList.bitField |= 4;
        intList.valueG = i;
    }

    public static void setValueE(IntList intList, int i) {
        intList.bitField |= 1;
        intList.valueE = i;
    }

    /**
     * Builders come from the default instance registered in the static block.
     */
    public static IntListBuilder newBuilder() {
        return (IntListBuilder) DEFAULT_INSTANCE.newMutableInstance();
    }

    public static IntList getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
