package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Holder2 (see AdFactory). */
public final class Holder2 extends AdFactory {
    /**
     * Every argument goes to AdFactory unchanged, in the order given.
     */
    public Holder2(Object... parts) {
        super(parts);
    }
}
