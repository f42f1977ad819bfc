package ads;

import android.os.RemoteException;

/** Sends data to a remote service. */
public interface Transport {
    /**
     * The checked RemoteException makes the caller handle a failed send.
     */
    void send(Object data) throws RemoteException;
}
