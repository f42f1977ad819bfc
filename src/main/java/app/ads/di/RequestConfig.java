package app.ads.di;

/** The configuration of an ad request: the request itself. */
public final class RequestConfig {
    public adclient.AdRequestParcel adRequest;
}
