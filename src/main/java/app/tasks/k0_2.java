package app.tasks;

import app.events.PurchaseHandler;

import com.android.billingclient.api.b_2;

/**
 * Reports an acknowledgement that took too long.
 */
public final class k0_2 implements Runnable {
    public final BillingClientImpl client;
    public final int kind;
    public final PurchaseHandler listener;

    public k0_2(BillingClientImpl client, int kind, PurchaseHandler listener) {
        this.client = client;
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Reason 24 is the timeout; operation 3 matches the acknowledgement in j0_2. The kind
        // field is not read.
        client.L1(u_2.a(24, 3, b_2.k));
        listener.onPurchaseResult(b_2.k);
    }
}
