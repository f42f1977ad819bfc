package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Pipeline (see AdFactory). */
public final class Pipeline extends AdFactory {
    /**
     * The parts are handed to AdFactory exactly as given.
     */
    public Pipeline(Object... parts) {
        super(parts);
    }
}
