package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as SlotFactory (see AdFactory). */
public final class SlotFactory extends AdFactory {
    /**
     * Passes its parts unchanged to the AdFactory constructor, in the order given.
     */
    public SlotFactory(Object... parts) {
        super(parts);
    }
}
