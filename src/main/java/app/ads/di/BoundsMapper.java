package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as BoundsMapper (see AdFactory). */
public final class BoundsMapper extends AdFactory {
    /**
     * The parts are handed on to AdFactory unchanged and in order.
     */
    public BoundsMapper(Object... parts) {
        super(parts);
    }
}
