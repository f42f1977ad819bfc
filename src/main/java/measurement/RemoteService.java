package measurement;

import android.os.RemoteException;

/** The measurement service in another process. */
public interface RemoteService {
    /**
     * Throws RemoteException when the call to the other process fails.
     */
    void resetData(ConsentRequest request) throws RemoteException;
}
