package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as UpdateDelegate (see AdFactory). */
public final class UpdateDelegate extends AdFactory {
    /**
     * The parts go to AdFactory as given; no fields of its own.
     */
    public UpdateDelegate(Object... parts) {
        super(parts);
    }
}
