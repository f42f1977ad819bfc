package app.ads.di;

/** Stand-in for the ads SDK factory behind AdComponent.adResult(): it makes the ad result. */
public final class Chain extends AdFactory {
    /**
     * Any number of parts, even none, goes to AdFactory as given.
     */
    public Chain(Object... parts) {
        super(parts);
    }

    @Override
    public Object get() {
        // super.get() runs first and its value is discarded. Each call returns a new AdResult.
        super.get();
        return new AdResult();
    }
}
