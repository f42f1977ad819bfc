package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** A remote interface read from a Parcel (ByteWriter.readInterface), AIDL style. */
public interface BinderInterface extends IInterface {

    abstract class Stub extends Binder implements BinderInterface {
        /**
         * Both sides of the binder must use this exact string to find each other.
         */
        public static final String DESCRIPTOR = "app.ipc.BinderInterface";

        public Stub() {
            // Registering here makes queryLocalInterface return this object within the same
            // process.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** The local object behind the binder, or a proxy for a remote one; null for no binder. */
        public static BinderInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // In the same process the object itself comes back, so calls skip the proxy.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof BinderInterface) {
                return (BinderInterface) local;
            }
            // Otherwise the remote binder is wrapped, and the proxy's asBinder returns that
            // binder.
            return new Proxy(binder);
        }

        private static final class Proxy implements BinderInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
