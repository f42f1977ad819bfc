package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Layer (see AdFactory). */
public final class Layer extends AdFactory {
    /**
     * Hands every part on to AdFactory as is and in order.
     */
    public Layer(Object... parts) {
        super(parts);
    }
}
