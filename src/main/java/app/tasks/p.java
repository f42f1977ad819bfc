package app.tasks;

import android.os.Bundle;

import callbacks.Sheet;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.b_2;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import u9.l_2;

/**
 * Asks the billing service for the purchases of one product type and hands them to the listener.
 */
public final class p implements Callable {
    public final BillingClientImpl client;
    public final String type;
    public final Sheet listener;

    public p(BillingClientImpl client, String type, Sheet listener) {
        this.client = client;
        this.type = type;
        this.listener = listener;
    }

    @Override
    public final Object call() {
        ArrayList<Purchase> purchases = new ArrayList<>();
        try {
            // The product type goes in the request's type argument; it carries no token.
            Bundle answer = (Bundle) new ServiceCallable(client, 9, type, null, null, new Bundle()).call();
            // A non-zero code is logged with reason 23, and the listener gets b_2.h with l_2.z in
            // place of a list.
            if (answer.getInt("RESPONSE_CODE") != 0) {
                client.L1(u_2.a(23, 9, b_2.h));
                listener.onQueryPurchasesResponse(b_2.h, l_2.z);
                return null;
            }
            ArrayList<String> data = answer.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = answer.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // A missing data list gives success with an empty list.
            for (int i = 0; data != null && i < data.size(); i++) {
                // Signatures are read index for index with the data. A missing or shorter
                // signature list throws, and the catch reports that as b_2.j.
                purchases.add(new Purchase(data.get(i), signatures.get(i)));
            }
        } catch (Exception e) {
            client.L1(u_2.a(28, 9, b_2.j));
            listener.onQueryPurchasesResponse(b_2.j, l_2.z);
            return null;
        }
        // Outside the try, so an exception thrown by the listener here is not caught or reported.
        listener.onQueryPurchasesResponse(b_2.i, purchases);
        return null;
    }
}
