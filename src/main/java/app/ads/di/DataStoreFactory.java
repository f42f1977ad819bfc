package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent shares as joinStyle (see AdFactory). */
public final class DataStoreFactory extends AdFactory {
}
