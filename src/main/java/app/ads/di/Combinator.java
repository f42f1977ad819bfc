package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Combinator (see AdFactory). */
public final class Combinator extends AdFactory {
    /**
     * The parts are handed on to AdFactory unchanged and in order.
     */
    public Combinator(Object... parts) {
        super(parts);
    }
}
