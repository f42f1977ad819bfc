package app.ads.di;

/** The keys of the signal map: the signals and the renderer providers. */
public enum SignalKey {
    /**
     * Enum keys, so a map keyed by them holds at most these two entries.
     */
    SIGNALS,
    RENDERER
}
