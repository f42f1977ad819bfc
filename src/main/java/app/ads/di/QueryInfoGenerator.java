package app.ads.di;

import android.os.RemoteException;

/** Generates query info for a request and answers through the callback. */
public interface QueryInfoGenerator {
    /**
     * A RemoteException is thrown when the call across the binder fails.
     */
    void generateQueryInfo(dynamic.ObjectWrapper context, QueryInfoRequest request, QueryInfoCallbackAdapter callback)
            throws RemoteException;
}
