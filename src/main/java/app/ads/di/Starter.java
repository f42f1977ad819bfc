package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Starter (see AdFactory). */
public final class Starter extends AdFactory {
    /**
     * Passes every part, in order, to AdFactory; an empty call passes an empty array.
     */
    public Starter(Object... parts) {
        super(parts);
    }
}
