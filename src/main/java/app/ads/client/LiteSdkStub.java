package app.ads.client;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Turns the lite SDK's binder into its interface. The lite SDK's remote side is not part of this
 * app, so only a binder that carries a local ILiteSdk is answered; any other gives null.
 */
public final class LiteSdkStub {
    public static final String DESCRIPTOR = "com.google.android.gms.ads.internal.client.ILiteSdkInfo";

    private LiteSdkStub() {
    }

    public static ILiteSdk asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // Non-null only for a binder in this process registered under DESCRIPTOR; proxies give
        // null here.
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        return local instanceof ILiteSdk ? (ILiteSdk) local : null;
    }
}
