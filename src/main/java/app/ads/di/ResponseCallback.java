package app.ads.di;

/** Told the response to a request. */
public interface ResponseCallback {
    /**
     * Gets the response's status code and message together in one parcel.
     */
    void onResponse(ResponseParcel response);
}
