package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as NetworkAdapter (see AdFactory). */
public final class NetworkAdapter extends AdFactory {
    /**
     * The parts are passed on to AdFactory in the order given, with none dropped or added.
     */
    public NetworkAdapter(Object... parts) {
        super(parts);
    }
}
