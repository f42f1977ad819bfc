/*
 * Registers three Google API header names in ClientInfo.HeaderMap, each mapped to
 * ClientInfo.value, on class initialization.
 */
package app.headers;

import rpc.ClientInfo;

public final class GoogleApiHeaders {
    public static final int flags;

    static {
        // flags is assigned once here and stays zero.
        flags = 0;
        ClientInfo.HeaderMap.put("x-goog-api-client", ClientInfo.value);
        ClientInfo.HeaderMap.put("google-cloud-resource-prefix", ClientInfo.value);
        ClientInfo.HeaderMap.put("x-goog-request-params", ClientInfo.value);
    }
}
