package app.ads.di;

import android.content.Context;

/** Makes the HTTP requests of the ads SDK in the app's context. */
public final class HttpRequestFactory {
    public final Context context;

    /**
     * context is stored as given; nothing here checks it for null.
     */
    public HttpRequestFactory(Context context) {
        this.context = context;
    }
}
