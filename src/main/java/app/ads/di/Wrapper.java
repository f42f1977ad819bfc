package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Wrapper (see AdFactory). */
public final class Wrapper extends AdFactory {
    /**
     * Passes every part to AdFactory in order; no state is added.
     */
    public Wrapper(Object... parts) {
        super(parts);
    }
}
