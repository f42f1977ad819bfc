package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Journal (see AdFactory). */
public final class Journal extends AdFactory {
    /**
     * Every part goes to AdFactory as is and in the same order.
     */
    public Journal(Object... parts) {
        super(parts);
    }
}
