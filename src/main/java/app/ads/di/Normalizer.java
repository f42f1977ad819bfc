package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Normalizer (see AdFactory). */
public final class Normalizer extends AdFactory {
    /**
     * The parts reach AdFactory exactly as given. No parts gives an empty array.
     */
    public Normalizer(Object... parts) {
        super(parts);
    }
}
