package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Merger (see AdFactory). */
public final class Merger extends AdFactory {
    public Merger(Object... parts) {
        // Forwards all parts to AdFactory as given, in order.
        super(parts);
    }
}
