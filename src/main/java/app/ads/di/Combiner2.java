package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Combiner2 (see AdFactory). */
public final class Combiner2 extends AdFactory {
    /**
     * The parts are handed on to AdFactory unchanged and in order.
     */
    public Combiner2(Object... parts) {
        super(parts);
    }
}
