package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Coordinator (see AdFactory). */
public final class Coordinator extends AdFactory {
    /**
     * The parts are handed on to AdFactory unchanged and in order.
     */
    public Coordinator(Object... parts) {
        super(parts);
    }
}
