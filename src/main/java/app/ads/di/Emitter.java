package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Emitter (see AdFactory). */
public final class Emitter extends AdFactory {
    /**
     * Every argument goes to AdFactory unchanged, in the order given.
     */
    public Emitter(Object... parts) {
        super(parts);
    }
}
