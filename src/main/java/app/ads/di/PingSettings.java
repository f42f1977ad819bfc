package app.ads.di;

/** How pings are sent. */
public final class PingSettings {
    /**
     * Mode 0 is the only mode this class names.
     */
    public static final int MODE = 0;
}
