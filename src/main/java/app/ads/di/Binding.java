package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Binding (see AdFactory). */
public final class Binding extends AdFactory {
    /**
     * The parts are handed on to AdFactory unchanged and in order.
     */
    public Binding(Object... parts) {
        super(parts);
    }
}
