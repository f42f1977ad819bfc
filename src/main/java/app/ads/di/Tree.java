package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Tree (see AdFactory). */
public final class Tree extends AdFactory {
    /**
     * Forwards every part to AdFactory; nothing else is stored here.
     */
    public Tree(Object... parts) {
        super(parts);
    }
}
