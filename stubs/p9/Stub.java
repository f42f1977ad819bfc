// Stand-in for Play services' binder proxy: the remote binder and the interface descriptor written first in
// every call parcel.
package p9;

import android.os.IBinder;
import android.os.IInterface;

public class Stub implements IInterface {
    public final IBinder remote;
    public final String descriptor;

    public Stub(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
