package app.ads.di;

/** Holds a script engine until it is released. */
public interface EngineHolder {
    /**
     * After release, the engine it held is no longer available.
     */
    void release();
}
