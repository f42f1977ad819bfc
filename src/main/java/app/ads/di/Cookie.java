package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Cookie (see AdFactory). */
public final class Cookie extends AdFactory {
    /**
     * Any number of parts, even none, goes to AdFactory as given.
     */
    public Cookie(Object... parts) {
        super(parts);
    }
}
