package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Lookup (see AdFactory). */
public final class Lookup extends AdFactory {
    public Lookup(Object... parts) {
        // Passes the parts on to AdFactory unchanged and in order.
        super(parts);
    }
}
