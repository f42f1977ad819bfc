package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Validator (see AdFactory). */
public final class Validator extends AdFactory {
    /**
     * Forwards all parts to AdFactory in the order given; no own state.
     */
    public Validator(Object... parts) {
        super(parts);
    }
}
