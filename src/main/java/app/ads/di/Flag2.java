package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Flag2 (see AdFactory). */
public final class Flag2 extends AdFactory {
    /**
     * Every argument goes to AdFactory unchanged, in the order given.
     */
    public Flag2(Object... parts) {
        super(parts);
    }
}
