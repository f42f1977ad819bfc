package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as ClassSource (see AdFactory). */
public final class ClassSource extends AdFactory {
    /**
     * Any number of parts, even none, goes to AdFactory as given.
     */
    public ClassSource(Object... parts) {
        super(parts);
    }
}
