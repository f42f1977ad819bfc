package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Assembler (see AdFactory). */
public final class Assembler extends AdFactory {
    /**
     * The parts are handed on to AdFactory unchanged and in order.
     */
    public Assembler(Object... parts) {
        super(parts);
    }
}
