package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as DataStore (see AdFactory). */
public final class DataStore extends AdFactory {
    /**
     * Any number of parts, even none, goes to AdFactory as given.
     */
    public DataStore(Object... parts) {
        super(parts);
    }
}
