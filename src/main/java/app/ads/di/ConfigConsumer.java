package app.ads.di;

/** Takes an ad config together with the config shared by its request. */
public interface ConfigConsumer {
    /**
     * Both configs arrive together, one ad's config with its request's shared one.
     */
    void applyConfig(AdConfig adConfig, CommonConfig commonConfig);
}
