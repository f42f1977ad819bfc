package app.tasks;

import android.os.Bundle;

import app.events.PurchaseHandler;

import com.android.billingclient.api.b_2;

import java.util.concurrent.Callable;

/**
 * Asks the billing service to acknowledge a purchase and hands the outcome to the listener.
 */
public final class j0_2 implements Callable {
    public final BillingClientImpl client;
    public final AcknowledgePurchaseParams params;
    public final PurchaseHandler listener;

    public j0_2(BillingClientImpl client, AcknowledgePurchaseParams params, PurchaseHandler listener) {
        this.client = client;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public final Object call() {
        try {
            // Operation 9 with the purchase token; any exception while calling or reading the
            // answer falls into the catch below.
            Bundle answer = (Bundle) new ServiceCallable(client, 9, "acknowledge", params.a, null, new Bundle()).call();
            // A response code of 0 counts as success; every other code is logged with reason 23
            // and operation 3.
            if (answer.getInt("RESPONSE_CODE") == 0) {
                listener.onPurchaseResult(b_2.i);
            } else {
                client.L1(u_2.a(23, 3, b_2.h));
                listener.onPurchaseResult(b_2.h);
            }
        } catch (Exception e) {
            // Reason 28 marks a thrown exception, as against 23 for a non-zero response code. On
            // every path the listener is called exactly once.
            client.L1(u_2.a(28, 3, b_2.j));
            listener.onPurchaseResult(b_2.j);
        }
        return null;
    }
}
