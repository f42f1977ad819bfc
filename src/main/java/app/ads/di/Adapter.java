package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Adapter (see AdFactory). */
public final class Adapter extends AdFactory {
    public Adapter(Object... parts) {
        // Behaves exactly as AdFactory; only the type differs.
        super(parts);
    }
}
