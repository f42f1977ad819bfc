package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Unifier (see AdFactory). */
public final class Unifier extends AdFactory {
    /**
     * Forwards the parts to AdFactory; this class adds no state.
     */
    public Unifier(Object... parts) {
        super(parts);
    }
}
