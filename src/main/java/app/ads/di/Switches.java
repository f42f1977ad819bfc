package app.ads.di;

/** Switches of the ads SDK, stored with the flags. */
public final class Switches {
    /**
     * Made once through Flags.define(false); every reader shares this one Flag instance.
     */
    public static final Flag TRACKING_ENABLED = Flags.define(false);
}
