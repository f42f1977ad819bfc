package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Mediator (see AdFactory). */
public final class Mediator extends AdFactory {
    public Mediator(Object... parts) {
        // Passes the parts to AdFactory unchanged, keeping their order.
        super(parts);
    }
}
