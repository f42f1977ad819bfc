package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Exporter (see AdFactory). */
public final class Exporter extends AdFactory {
    /**
     * Every argument goes to AdFactory unchanged, in the order given.
     */
    public Exporter(Object... parts) {
        super(parts);
    }
}
