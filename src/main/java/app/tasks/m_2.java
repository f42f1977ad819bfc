package app.tasks;

import billing.QueryListener;

import com.android.billingclient.api.b_2;

import java.util.ArrayList;

/**
 * Reports a product details query that took too long, with an empty list.
 */
public final class m_2 implements Runnable {
    public final BillingClientImpl client;
    public final int kind;
    public final QueryListener listener;

    public m_2(BillingClientImpl client, int kind, QueryListener listener) {
        this.client = client;
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Operation 7; the listener gets a new empty list and no result code.
        client.L1(u_2.a(24, 7, b_2.k));
        listener.onQueryResult(new ArrayList());
    }
}
