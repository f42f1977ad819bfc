package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Keeper (see AdFactory). */
public final class Keeper extends AdFactory {
    /**
     * Forwards each part to AdFactory unchanged, in order.
     */
    public Keeper(Object... parts) {
        super(parts);
    }
}
