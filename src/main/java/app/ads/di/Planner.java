package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Planner (see AdFactory). */
public final class Planner extends AdFactory {
    /**
     * The parts are forwarded unchanged to AdFactory.
     */
    public Planner(Object... parts) {
        super(parts);
    }
}
