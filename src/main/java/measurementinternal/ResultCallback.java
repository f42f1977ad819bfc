package measurementinternal;

import android.os.RemoteException;

/** Receives a result in another process. */
public interface ResultCallback {
    /**
     * Throws RemoteException when the other process cannot take the result.
     */
    void onResult(Object result) throws RemoteException;
}
