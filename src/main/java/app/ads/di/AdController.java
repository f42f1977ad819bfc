package app.ads.di;

/** Holds the ad session that is running now, if any. */
public final class AdController {
    /**
     * Null when no session is running.
     */
    public AdSession current;
}
