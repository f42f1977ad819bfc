package app.ads.di;

/** Told of the ad requests made and of the signals (request and response) that come back. */
public interface AdEventListener {
    void onSignalReceived(AdTransaction signals);

    void onRequest(AdRequestInfo requestInfo);
}
