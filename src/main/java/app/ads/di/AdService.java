package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as AdService (see AdFactory). */
public final class AdService extends AdFactory {
    public AdService(Object... parts) {
        // Behaves exactly as AdFactory; only the type differs.
        super(parts);
    }
}
