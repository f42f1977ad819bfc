package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as QueueFactory (see AdFactory). */
public final class QueueFactory extends AdFactory {
    /**
     * The parts are handed on to AdFactory unchanged.
     */
    public QueueFactory(Object... parts) {
        super(parts);
    }
}
