package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as AdSession2 (see AdFactory). */
public final class AdSession2 extends AdFactory {
    public AdSession2(Object... parts) {
        // Behaves exactly as AdFactory; only the type differs.
        super(parts);
    }
}
