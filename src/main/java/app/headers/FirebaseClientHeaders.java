/*
 * Registers three Firebase client header names in the shared ClientInfo.HeaderMap, each mapped to
 * ClientInfo.value, when this class is first initialized.
 */
package app.headers;

import rpc.ClientInfo;

public final class FirebaseClientHeaders {
    static {
        ClientInfo.HeaderMap.put("x-firebase-client-log-type", ClientInfo.value);
        ClientInfo.HeaderMap.put("x-firebase-client", ClientInfo.value);
        ClientInfo.HeaderMap.put("x-firebase-gmpid", ClientInfo.value);
    }
}
