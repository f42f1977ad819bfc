package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Background (see AdFactory). */
public final class Background extends AdFactory {
    /**
     * Any number of parts, even none, goes to AdFactory as given.
     */
    public Background(Object... parts) {
        super(parts);
    }
}
