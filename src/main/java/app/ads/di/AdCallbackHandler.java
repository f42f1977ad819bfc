package app.ads.di;

import com.google.common.util.concurrent.FutureCallback;

/** Reports a fetched signal, or its absence when the fetch failed, with the request's JSON. */
public final class AdCallbackHandler implements FutureCallback {
    public final AdBridge bridge;
    public final AdResultCallback callback;
    public final String json;

    public AdCallbackHandler(AdBridge bridge, AdResultCallback callback, String json) {
        this.bridge = bridge;
        this.callback = callback;
        this.json = json;
    }

    @Override
    public void onSuccess(Object signal) {
        callback.report(json, signal);
    }

    @Override
    public void onFailure(Throwable error) {
        // A failure reaches the callback as a null signal, the same as a successful null result.
        callback.report(json, null);
    }
}
