package app.ads.di;

/** The configuration of an ad request: the request itself and the ad slot it is for. */
public final class RequestConfig {
    /**
     * May be null; signal collection then reads no request extras for any adapter.
     */
    public adclient.AdRequestParcel adRequest;
    public String slotName;
}
