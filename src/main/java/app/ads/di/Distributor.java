package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Distributor (see AdFactory). */
public final class Distributor extends AdFactory {
    /**
     * Every argument goes to AdFactory unchanged, in the order given.
     */
    public Distributor(Object... parts) {
        super(parts);
    }
}
