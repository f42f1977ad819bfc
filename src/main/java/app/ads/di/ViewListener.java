package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as ViewListener (see AdFactory). */
public final class ViewListener extends AdFactory {
    /**
     * Passes all parts to AdFactory in order; this class holds no state.
     */
    public ViewListener(Object... parts) {
        super(parts);
    }
}
