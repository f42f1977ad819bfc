package app.ads.di;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ads client's pending requests: each is posted under a fresh token with its request code
 * and the callback that gets its result; deliver hands a result to the request's callback once.
 */
public final class RequestQueue {
    /**
     * Both maps are concurrent, so post and deliver may run on different threads.
     */
    private final Map<RequestToken, Callback> callbacks = new ConcurrentHashMap<>();
    private final Map<RequestToken, Integer> codes = new ConcurrentHashMap<>();

    public RequestToken newToken() {
        return new RequestToken();
    }

    public void post(RequestToken token, int requestCode, Callback callback) {
        codes.put(token, requestCode);
        callbacks.put(token, callback);
    }

    /** Hands the result to the callback posted under token; false when no such request waits. */
    public boolean deliver(RequestToken token, CallbackResult result) {
        // remove rather than get: a second deliver for the same token finds nothing and returns
        // false.
        Callback callback = callbacks.remove(token);
        // The code is dropped too, so a delivered request leaves no entry behind.
        codes.remove(token);
        if (callback == null) {
            return false;
        }
        callback.onEvent(result);
        return true;
    }
}
