package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Tree2 (see AdFactory). */
public final class Tree2 extends AdFactory {
    /**
     * Hands the parts to AdFactory as given; this class keeps no fields.
     */
    public Tree2(Object... parts) {
        super(parts);
    }
}
