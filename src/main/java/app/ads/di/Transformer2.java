package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Transformer2 (see AdFactory). */
public final class Transformer2 extends AdFactory {
    /**
     * The parts go to AdFactory in order; an empty call passes an empty array.
     */
    public Transformer2(Object... parts) {
        super(parts);
    }
}
