package app.binder;

import android.os.IBinder;

/** The proxy of a bound service: its binder and its interface descriptor. */
public final class ServiceProxy {
    public final IBinder remote;
    public final String descriptor;

    /**
     * Both are kept as given; descriptor names the interface the remote binder serves.
     */
    public ServiceProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }
}
