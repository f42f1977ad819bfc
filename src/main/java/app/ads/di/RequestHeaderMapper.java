/*
 * Transformer step that turns an HttpRequest into an HttpRequestParcel carrying the request and
 * correlation ids of the owning ad request.
 */
package app.ads.di;

import android.os.Bundle;

import java.util.Map;
import java.util.Set;

/** Adds the content type and user agent headers and converts the request into a parcel. */
public final class RequestHeaderMapper implements Transformer {
    public final HttpRequestFactory config;
    public final AdRequestInfo requestInfo;

    /**
     * Mutates the incoming request: Content-Type comes from its content type and User-Agent from
     * the runtime utility for this context and version, replacing earlier values. Every header is
     * then copied into a Bundle as strings for the parcel.
     */
    @Override
    public final Object apply(final Object obj) {
        HttpRequestFactory config = this.config;
        AdRequestInfo requestInfo = this.requestInfo;
        final HttpRequest k = (HttpRequest) obj;
        config.getClass();
        k.headers.put("Content-Type", k.contentType);
        adutil.AdUtil util = adruntime.AdRuntime.instance.util;
        String format = util.getUserAgent(config.context, requestInfo.versionInfo.version);
        k.headers.put("User-Agent", format);
        Bundle bundle = new Bundle();
        for (Map.Entry entry : (Set<Map.Entry>) k.headers.entrySet()) {
            bundle.putString((String) entry.getKey(), (String) entry.getValue());
        }
        return new HttpRequestParcel(
                k.url, k.method, bundle, k.body, k.followRedirects, requestInfo.requestId, requestInfo.correlationId);
    }

    public RequestHeaderMapper(HttpRequestFactory config, AdRequestInfo requestInfo) {
        this.config = config;
        this.requestInfo = requestInfo;
    }

}
