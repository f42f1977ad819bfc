package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Watcher (see AdFactory). */
public final class Watcher extends AdFactory {
    /**
     * All parts go to AdFactory unchanged; no fields of its own.
     */
    public Watcher(Object... parts) {
        super(parts);
    }
}
