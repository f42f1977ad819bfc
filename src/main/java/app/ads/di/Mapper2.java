package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Mapper2 (see AdFactory). */
public final class Mapper2 extends AdFactory {
    public Mapper2(Object... parts) {
        // Forwards each part to AdFactory as given, in order.
        super(parts);
    }
}
