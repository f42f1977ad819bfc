package app.ads.di;

/** Makes the preferences the ad flags are read from. */
public final class PrefsFactory {
}
