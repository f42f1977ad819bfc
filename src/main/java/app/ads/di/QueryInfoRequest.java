package app.ads.di;

/** A request for query info: the ad unit, the ad format's name, the ad string and the ad request. */
public final class QueryInfoRequest {
    public final String adUnitId;
    public final String format;
    public final String adString;
    /**
     * The fields are set once and hold whatever the caller passed, nulls included.
     */
    public final adclient.AdRequestParcel adRequest;

    public QueryInfoRequest(String adUnitId, String format, String adString, adclient.AdRequestParcel adRequest) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.adString = adString;
        this.adRequest = adRequest;
    }
}
