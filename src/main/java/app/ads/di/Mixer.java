package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Mixer (see AdFactory). */
public final class Mixer extends AdFactory {
    /**
     * The parts go to AdFactory as given and in order. A call with no parts passes an empty array.
     */
    public Mixer(Object... parts) {
        super(parts);
    }
}
