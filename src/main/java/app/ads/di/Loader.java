package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Loader (see AdFactory). */
public final class Loader extends AdFactory {
    public Loader(Object... parts) {
        // Hands every part to AdFactory unchanged, in order.
        super(parts);
    }
}
