package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as NumberParser (see AdFactory). */
public final class NumberParser extends AdFactory {
    /**
     * The parts go straight to AdFactory. Calling with none passes an empty array.
     */
    public NumberParser(Object... parts) {
        super(parts);
    }
}
