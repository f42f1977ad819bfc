package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Trigger (see AdFactory). */
public final class Trigger extends AdFactory {
    /**
     * All parts pass through to AdFactory unchanged, in the order given.
     */
    public Trigger(Object... parts) {
        super(parts);
    }
}
