package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Matcher2 (see AdFactory). */
public final class Matcher2 extends AdFactory {
    public Matcher2(Object... parts) {
        // Hands every part to AdFactory unchanged, in order.
        super(parts);
    }
}
