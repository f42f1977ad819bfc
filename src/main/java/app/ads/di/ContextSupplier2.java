package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as ContextSupplier2 (see AdFactory). */
public final class ContextSupplier2 extends AdFactory {
    /**
     * The parts are handed on to AdFactory unchanged and in order.
     */
    public ContextSupplier2(Object... parts) {
        super(parts);
    }
}
