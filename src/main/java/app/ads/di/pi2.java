package app.ads.di;

/** A constant of the ads SDK's internals. */
public final class pi2 {
    /**
     * Compile-time constant: callers inline 0, so changing it needs a full rebuild.
     */
    public static final int V = 0;
}
