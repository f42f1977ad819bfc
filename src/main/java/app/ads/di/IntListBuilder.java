package app.ads.di;

/** Builds a IntList (the int is the generated code's unused constructor marker). */
public final class IntListBuilder extends MessageBase.Builder {

    /**
     * The int is ignored; every builder starts from IntList's default instance.
     */
    public IntListBuilder(int unused) {
        super(IntList.getDefaultInstance());
    }
}
