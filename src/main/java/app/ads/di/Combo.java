package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Combo (see AdFactory). */
public final class Combo extends AdFactory {
    /**
     * Any number of parts, even none, goes to AdFactory as given.
     */
    public Combo(Object... parts) {
        super(parts);
    }
}
