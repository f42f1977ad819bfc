package app.ads.di;

/** The default logging setup of the ads SDK (Constants2.DEFAULT_LOG); level is the log level it starts from. */
public final class DefaultLogConfig {
    public final int level;

    /**
     * level is stored as given; no range is checked here.
     */
    public DefaultLogConfig(int level) {
        this.level = level;
    }
}
