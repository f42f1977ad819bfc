package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Parser (see AdFactory). */
public final class Parser extends AdFactory {
    /**
     * The parts go to AdFactory in the order given. No parts gives an empty array.
     */
    public Parser(Object... parts) {
        super(parts);
    }
}
