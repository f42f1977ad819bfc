package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as CounterFactory (see AdFactory). */
public final class CounterFactory extends AdFactory {
    /**
     * Any number of parts, even none, goes to AdFactory as given.
     */
    public CounterFactory(Object... parts) {
        super(parts);
    }
}
