package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as FrameHandler (see AdFactory). */
public final class FrameHandler extends AdFactory {
    /**
     * Every argument goes to AdFactory unchanged, in the order given.
     */
    public FrameHandler(Object... parts) {
        super(parts);
    }
}
