package app.ads.di;

/** Flags of the network responses, stored with the other ads flags. */
public final class FlagDefinitions {
    /** Whether the status code and duration of each response are kept in its handler's stats. */
    public static final Flag trackResponseStatus = Flags.define(false);

    private FlagDefinitions() {
    }
}
