package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Grouper (see AdFactory). */
public final class Grouper extends AdFactory {
    /**
     * Every argument goes to AdFactory unchanged, in the order given.
     */
    public Grouper(Object... parts) {
        super(parts);
    }
}
