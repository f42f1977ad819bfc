package callbacks;

import android.content.Context;

import ae.Gson;

import billing.PurchaseManager;
import billing.PurchaseMapToken;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.HashMap;
import java.util.List;

/**
 * Receives the purchases the store already holds: unacknowledged ones are acknowledged, the others
 * set the purchase level by their product id.
 */
public final class Sheet {
    public final PurchaseManager manager;
    public final int requestType;
    public final Context context;

    public Sheet(PurchaseManager manager, int requestType, Context context) {
        this.manager = manager;
        this.requestType = requestType;
        this.context = context;
    }

    public final void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        // A nonzero a or a null list ends the call with no change.
        if (billingResult.a != 0 || purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            // A missing flag counts as acknowledged, so only an explicit false triggers
            // acknowledgement.
            if (!purchase.c.optBoolean("acknowledged", true)) {
                // An unacknowledged purchase does not set the level in this pass.
                manager.acknowledgePurchase(context, purchase);
            } else if (purchase.c.optInt("purchaseState", 1) != 4) {
                HashMap<String, String> purchaseDetailMap;
                try {
                    // A failed parse leaves the map null, and applyProductLevel is still called
                    // with it.
                    purchaseDetailMap = (HashMap<String, String>) new Gson().fromJson(purchase.a, new PurchaseMapToken().b);
                } catch (Exception e) {
                    purchaseDetailMap = null;
                }
                PurchaseManager.applyProductLevel(purchaseDetailMap);
            }
        }
    }
}
