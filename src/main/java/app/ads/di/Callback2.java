package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Callback2 (see AdFactory). */
public final class Callback2 extends AdFactory {
    /**
     * Any number of parts, even none, goes to AdFactory as given.
     */
    public Callback2(Object... parts) {
        super(parts);
    }
}
