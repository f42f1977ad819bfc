// Stand-in for Play services' binder proxy: the remote binder and the interface descriptor written first in
// every call parcel.
package p9;

import android.os.IBinder;
import android.os.IInterface;

public class Stub implements IInterface {
    public IBinder remote;
    public String descriptor;

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
