package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Publisher (see AdFactory). */
public final class Publisher extends AdFactory {
    /**
     * The parts go to AdFactory as given and in order.
     */
    public Publisher(Object... parts) {
        super(parts);
    }
}
