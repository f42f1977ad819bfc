package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as ContextReader (see AdFactory). */
public final class ContextReader extends AdFactory {
    /**
     * Any number of parts, even none, goes to AdFactory as given.
     */
    public ContextReader(Object... parts) {
        super(parts);
    }
}
