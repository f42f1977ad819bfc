package app.ads.di;

/** Holds the handle to release when it is disposed. */
public final class ReleaseHost {
    /**
     * Null until assigned; check it before calling release on dispose.
     */
    public Releasable handle;
}
