package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Linker (see AdFactory). */
public final class Linker extends AdFactory {
    public Linker(Object... parts) {
        // Passes each part on to AdFactory as given, in order.
        super(parts);
    }
}
