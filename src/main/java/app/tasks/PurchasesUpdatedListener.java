package app.tasks;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Told of purchases made or changed.
 */
public interface PurchasesUpdatedListener {
    /**
     * Gets the result together with the purchases it applies to.
     */
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
