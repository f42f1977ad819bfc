package app.ads.di;

/** A script engine handed to a waiting caller. */
public interface EngineResult {
}
