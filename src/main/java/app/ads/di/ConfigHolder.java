package app.ads.di;

/** Holds the ads SDK's config. */
public interface ConfigHolder extends Dependency {
    /**
     * Implementers decide whether the same config is returned each time.
     */
    Config getConfig();
}
