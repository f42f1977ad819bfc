package app.ads.di;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The client side of a binder interface: obtainData starts a call's parcel with the interface
 * descriptor, transact sends it under a code and reads back the remote side's exception.
 */
public abstract class BaseProxy implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    protected BaseProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    public final Parcel obtainData() {
        Parcel data = Parcel.obtain();
        // The descriptor must come first in the parcel, ahead of any argument.
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /** Sends data (recycled afterwards); a failure of the call, local or remote, is thrown as RuntimeException. */
    public final void transact(Parcel data, int code) {
        Parcel reply = Parcel.obtain();
        try {
            // Flag 0 makes the call synchronous, so reply is filled when it returns.
            remote.transact(code, data, reply, 0);
            // This rethrows an exception that the remote side wrote into the reply.
            reply.readException();
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        } finally {
            // Both parcels go back to the pool even on failure, so data must not be used
            // afterwards.
            data.recycle();
            reply.recycle();
        }
    }
}
