package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Gate (see AdFactory). */
public final class Gate extends AdFactory {
    /**
     * Every argument goes to AdFactory unchanged, in the order given.
     */
    public Gate(Object... parts) {
        super(parts);
    }
}
