package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Aligner (see AdFactory). */
public final class Aligner extends AdFactory {
    /**
     * The parts are handed on to AdFactory unchanged and in order.
     */
    public Aligner(Object... parts) {
        super(parts);
    }
}
