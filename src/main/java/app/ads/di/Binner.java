package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Binner (see AdFactory). */
public final class Binner extends AdFactory {
    /**
     * The parts are handed on to AdFactory unchanged and in order.
     */
    public Binner(Object... parts) {
        super(parts);
    }
}
