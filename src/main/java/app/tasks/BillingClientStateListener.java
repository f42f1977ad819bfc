package app.tasks;

import com.android.billingclient.api.BillingResult;

/**
 * Told when connecting to the billing service has finished.
 */
public interface BillingClientStateListener {
    /**
     * s_2 calls this with b_2.c as soon as the service binds.
     */
    void onBillingSetupFinished(BillingResult billingResult);
}
