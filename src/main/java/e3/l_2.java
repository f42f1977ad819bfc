// Stand-in for the billing library's product details request, run on the client's executor: asks the
// bound store service for the products' details and hands the list to the listener on the main thread.
package e3;

import android.os.Bundle;

import app.tasks.BillingClientImpl;
import app.tasks.QueryProductDetailsParams;

import billing.QueryListener;

import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class l_2 implements Callable {
    public final BillingClientImpl client;
    public final QueryProductDetailsParams params;
    public final QueryListener listener;

    public l_2(BillingClientImpl client, QueryProductDetailsParams params, QueryListener listener) {
        this.client = client;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public final Object call() throws Exception {
        // final so that the posted lambda can capture it.
        final ArrayList<ProductDetails> details = new ArrayList<>();
        ArrayList<String> ids = new ArrayList<>();
        String type = null;
        for (Object item : (List) params.a) {
            QueryProductDetailsParams.Product product = (QueryProductDetailsParams.Product) item;
            ids.add(product.a);
            // Each product overwrites type, so the last product's type goes with all ids.
            type = product.b;
        }
        Bundle request = new Bundle();
        request.putStringArrayList("ITEM_ID_LIST", ids);
        // Blocks this thread until the bound service answers.
        Bundle response = client.service.request(17, client.z.getPackageName(), type, null, request);
        // A null response or a missing list gives an empty result, not an error.
        ArrayList<String> list = response == null ? null : response.getStringArrayList("DETAILS_LIST");
        if (list != null) {
            for (String json : list) {
                details.add(new ProductDetails(json));
            }
        }
        // The listener runs on the handler's thread, not on this executor thread.
        client.handler.post(() -> listener.onQueryResult(details));
        return null;
    }
}
