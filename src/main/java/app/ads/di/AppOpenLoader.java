package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as AppOpenLoader (see AdFactory). */
public final class AppOpenLoader extends AdFactory {
    /**
     * Any number of parts, even none, goes to AdFactory as given.
     */
    public AppOpenLoader(Object... parts) {
        super(parts);
    }
}
