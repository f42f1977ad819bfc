package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Versioner (see AdFactory). */
public final class Versioner extends AdFactory {
    /**
     * Every part goes to AdFactory as given, in order; no fields here.
     */
    public Versioner(Object... parts) {
        super(parts);
    }
}
