package app.tasks;

import callbacks.Sheet;

import com.android.billingclient.api.b_2;

import u9.l_2;

/**
 * Reports a purchases query that took too long.
 */
public final class k_2 implements Runnable {
    public final BillingClientImpl client;
    public final int kind;
    public final Sheet listener;

    public k_2(BillingClientImpl client, int kind, Sheet listener) {
        this.client = client;
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Reason 24 with operation 9, the purchases query in p; listener gets the timeout result
        // and l_2.z.
        client.L1(u_2.a(24, 9, b_2.k));
        listener.onQueryPurchasesResponse(b_2.k, l_2.z);
    }
}
