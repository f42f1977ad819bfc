package app.tasks;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.billingclient.api.b_2;

import u9.v_2;

/**
 * The connection to the store's billing service. No store protocol is spoken, so a bound
 * service is reported as unavailable and the client stays disconnected.
 */
public final class s_2 implements ServiceConnection {
    public final BillingClientImpl client;
    public final BillingClientStateListener listener;

    public s_2(BillingClientImpl client, BillingClientStateListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        v_2.d("BillingClient", "Billing service connected.");
        // The state is set back to 0 (disconnected) rather than 2 and service stays unset, so F1
        // stays false after binding.
        client.v = 0;
        client.L1(u_2.a(42, 6, b_2.c));
        // b_2.c is the same result launchBillingFlow gives while not ready.
        listener.onBillingSetupFinished(b_2.c);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        v_2.e("BillingClient", "Billing service disconnected.");
        // C is kept, so later calls see the service cleared but the connection object still set.
        client.service = null;
        client.v = 0;
    }
}
