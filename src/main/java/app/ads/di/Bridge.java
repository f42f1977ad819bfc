package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Bridge (see AdFactory). */
public final class Bridge extends AdFactory {
    /**
     * Any number of parts, even none, goes to AdFactory as given.
     */
    public Bridge(Object... parts) {
        super(parts);
    }
}
