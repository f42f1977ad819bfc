package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Monitor (see AdFactory). */
public final class Monitor extends AdFactory {
    /**
     * The parts are handed on to AdFactory unchanged. An empty call gives an empty array.
     */
    public Monitor(Object... parts) {
        super(parts);
    }
}
