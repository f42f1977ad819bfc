package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as AppOpenAdapter (see AdFactory). */
public final class AppOpenAdapter extends AdFactory {
    /**
     * The parts are handed on to AdFactory unchanged and in order.
     */
    public AppOpenAdapter(Object... parts) {
        super(parts);
    }
}
