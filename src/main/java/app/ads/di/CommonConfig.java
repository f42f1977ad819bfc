package app.ads.di;

/** The config shared by every ad of one request. */
public class CommonConfig {
    public String queryId;
    public String trackingId;
}
