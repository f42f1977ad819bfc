package app.ads.di;

import java.util.HashMap;
import java.util.Map;

/** An HTTP request of the ads SDK: URL, method, headers, body (with its content type) and whether redirects are followed. */
public final class HttpRequest {
    public final String url;
    public final String method;
    /**
     * The only mutable part: headers start empty and are filled after construction.
     */
    public final Map headers = new HashMap();
    public final String contentType;
    public final byte[] body;
    public final boolean followRedirects;

    /**
     * body is kept by reference and not copied; contentType describes it. Null values are not
     * checked.
     */
    public HttpRequest(String url, String method, String contentType, byte[] body, boolean followRedirects) {
        this.url = url;
        this.method = method;
        this.contentType = contentType;
        this.body = body;
        this.followRedirects = followRedirects;
    }
}
