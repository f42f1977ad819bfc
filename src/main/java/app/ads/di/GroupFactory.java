package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as GroupFactory (see AdFactory). */
public final class GroupFactory extends AdFactory {
    /**
     * Every argument goes to AdFactory unchanged, in the order given.
     */
    public GroupFactory(Object... parts) {
        super(parts);
    }
}
