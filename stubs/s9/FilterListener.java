// Stand-in for a remote listener (a binder call) that receives a token result.
package s9;

import android.os.RemoteException;

public interface FilterListener {
    void deliver(FilterSpec spec) throws RemoteException;
}
