package app.ads.di;

/** The shared cache-holder instance. */
public final class CacheHolder {
}
