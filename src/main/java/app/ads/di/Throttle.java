package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Throttle (see AdFactory). */
public final class Throttle extends AdFactory {
    /**
     * All parts are handed to AdFactory unchanged; no fields of its own.
     */
    public Throttle(Object... parts) {
        super(parts);
    }
}
