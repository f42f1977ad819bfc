package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as AdapterRegistry2 (see AdFactory). */
public final class AdapterRegistry2 extends AdFactory {
    /**
     * Any number of parts, even none, goes to AdFactory as given.
     */
    public AdapterRegistry2(Object... parts) {
        super(parts);
    }
}
