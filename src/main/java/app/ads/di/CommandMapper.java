package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as CommandMapper (see AdFactory). */
public final class CommandMapper extends AdFactory {
    /**
     * The parts are handed on to AdFactory unchanged and in order.
     */
    public CommandMapper(Object... parts) {
        super(parts);
    }
}
