package ads;

import android.os.Bundle;
import android.os.RemoteException;

/** Receives results in another process. */
public interface RemoteListener {
    /**
     * RemoteException is checked, so callers must handle a failed cross-process call.
     */
    void deliver(Bundle payload) throws RemoteException;
}
