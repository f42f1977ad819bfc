package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Verifier (see AdFactory). */
public final class Verifier extends AdFactory {
    /**
     * Hands the parts to AdFactory unchanged; this class stores nothing.
     */
    public Verifier(Object... parts) {
        super(parts);
    }
}
