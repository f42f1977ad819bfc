package app.ads.di;

/** The settings message that NestedSettingsMessage carries as its one field. */
public final class NestedSettings extends MessageBase implements MessageContract {
    /**
     * This instance is made and registered once, when the class loads. getDefaultInstance and case
     * 5 of dynamicMethod both return this same object.
     */
    private static final NestedSettings DEFAULT_INSTANCE;

    static {
        NestedSettings nestedSettings = new NestedSettings();
        // The field is set before the registration, so it already holds the instance whatever the
        // registration does.
        DEFAULT_INSTANCE = nestedSettings;
        MessageBase.registerDefaultInstance(NestedSettings.class, nestedSettings);
    }

    @Override
    public final Object dynamicMethod(MessageBase messageBase, int i) {
        // i counts from 1, so case 0 answers i == 1, case 2 answers i == 3, and so on. Codes
        // without a case give null.
        switch (i - 1) {
            case 0:
                // The byte 1 is returned for every instance, whatever its state.
                return (byte) 1;
            case 2:
                // An empty layout string with no field objects means the message declares no
                // fields.
                return new MessageInfoData(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                // Each call makes a fresh instance, never the shared default.
                return new NestedSettings();
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static NestedSettings getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
