package app.ads.di;

/** The shared instance (b) of the ads SDK's JSON writing helper. */
public final class s30 {
    /**
     * s30 holds no state, so one shared instance serves every caller.
     */
    public static final s30 b = new s30();
}
