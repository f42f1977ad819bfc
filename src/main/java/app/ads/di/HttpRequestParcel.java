package app.ads.di;

import android.os.Bundle;

/** An HTTP request as it is handed to the ads service: headers in a bundle, with the ad request's ids. */
public final class HttpRequestParcel {
    public final String url;
    public final String method;
    public final Bundle headers;
    public final byte[] body;
    public final boolean followRedirects;
    public final String requestId;
    public final String correlationId;

    /**
     * headers and body are kept by reference and not copied. requestId and correlationId are the
     * ad request's ids.
     */
    public HttpRequestParcel(String url, String method, Bundle headers, byte[] body, boolean followRedirects,
            String requestId, String correlationId) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.body = body;
        this.followRedirects = followRedirects;
        this.requestId = requestId;
        this.correlationId = correlationId;
    }
}
