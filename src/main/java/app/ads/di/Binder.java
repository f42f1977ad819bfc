package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Binder (see AdFactory). */
public final class Binder extends AdFactory {
    /**
     * Any number of parts, even none, goes to AdFactory as given.
     */
    public Binder(Object... parts) {
        super(parts);
    }
}
