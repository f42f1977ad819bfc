package app.ads.di;

/** Flags of the signal fetch, stored with the other ads flags. */
public final class AdFlags {
    public static final Flag SIGNAL_ENABLED = Flags.define(false);
    public static final Flag SECONDARY_EVENTS = Flags.define(false);
    /**
     * The default is in milliseconds: one second.
     */
    public static final Flag SIGNAL_TIMEOUT_MS = Flags.define(1000);
}
