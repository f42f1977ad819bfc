package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Yielder (see AdFactory). */
public final class Yielder extends AdFactory {
    /**
     * Hands all parts unchanged to AdFactory; this class has no fields.
     */
    public Yielder(Object... parts) {
        super(parts);
    }
}
