package app.ads.di;

/** The extensions a parse may meet; the messages here have none, so EMPTY is the one in use. */
public class ExtensionLookup {
    /**
     * Holds no extensions, so one empty instance serves every parse.
     */
    public static final ExtensionLookup EMPTY = new ExtensionLookup();
}
