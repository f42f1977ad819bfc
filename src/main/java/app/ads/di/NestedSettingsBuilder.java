package app.ads.di;

/** Builds a NestedSettingsMessage (the int is the generated code's unused constructor marker). */
public final class NestedSettingsBuilder extends MessageBase.Builder {

    /**
     * The builder starts from NestedSettingsMessage's default instance, and the int is ignored.
     */
    public NestedSettingsBuilder(int unused) {
        super(NestedSettingsMessage.getDefaultInstance());
    }
}
