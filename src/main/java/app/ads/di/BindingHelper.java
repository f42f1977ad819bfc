package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as BindingHelper (see AdFactory). */
public final class BindingHelper extends AdFactory {
    /**
     * Any number of parts, even none, goes to AdFactory as given.
     */
    public BindingHelper(Object... parts) {
        super(parts);
    }
}
