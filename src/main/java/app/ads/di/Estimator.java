package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Estimator (see AdFactory). */
public final class Estimator extends AdFactory {
    /**
     * Every argument goes to AdFactory unchanged, in the order given.
     */
    public Estimator(Object... parts) {
        super(parts);
    }
}
