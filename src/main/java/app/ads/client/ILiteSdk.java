package app.ads.client;

import android.os.RemoteException;

import app.ads.di.AdapterCreator;

/** The lite SDK bundled with the app, reached through a binder: its version and adapter creator. */
public interface ILiteSdk {
    /**
     * Each call may fail across the binder with RemoteException.
     */
    LiteSdkVersion getLiteSdkVersion() throws RemoteException;

    AdapterCreator getAdapterCreator() throws RemoteException;
}
