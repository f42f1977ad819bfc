package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as WindowListener (see AdFactory). */
public final class WindowListener extends AdFactory {
    /**
     * Forwards the parts as given to AdFactory; keeps nothing itself.
     */
    public WindowListener(Object... parts) {
        super(parts);
    }
}
