/*
 * Handles the billing result for one purchase and also acts as a Closeable dispatcher. On a
 * matching result it parses the purchase data into a map and applies it through PurchaseManager.
 * It then shows a toast on the UI thread and sends a broadcast.
 */
package app.events;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.Purchase;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import billing.PurchaseManager;
import billing.SubscriptionMapToken;
import billing.SubscriptionToast;

import ae.Gson;

import util.RectF.Releasable;

public final class PurchaseHandler implements Releasable {
    public final Object manager;
    public final Object purchase;
    public final Object context;

    public PurchaseHandler(Object manager, Object purchase, Object context) {
        this.manager = manager;
        this.purchase = purchase;
        this.context = context;
    }

    @Override
    public final void dispatch(Object target) {
        Closeable closeable = (Closeable) target;
        // Three callbacks run in this fixed order on the same target.
        closeable.onRepeatModeChanged();
        closeable.onLoadStarted();
        closeable.onSeekCompleted();
    }

    public final void onPurchaseResult(com.android.billingclient.api.a_2 billingResult) {
        PurchaseManager manager = (PurchaseManager) this.manager;
        Purchase purchase = (Purchase) this.purchase;
        Context context = (Context) this.context;
        AtomicInteger requestCounter = PurchaseManager.purchaseLevel;
        // All of the work is skipped unless the result's a field is 0.
        if (billingResult.a == 0) {
            HashMap subscriptions = null;
            try {
                // A parse failure is swallowed, which leaves subscriptions null, and
                // applyProductLevel is still called with that null.
                subscriptions = (HashMap) new Gson().fromJson(purchase.a, new SubscriptionMapToken().b);
            } catch (Exception exception) {
                // Ignored
            }
            PurchaseManager.applyProductLevel(subscriptions);
            ((Activity) context).runOnUiThread(new SubscriptionToast(context));
            // Context must be an Activity, because the cast above would otherwise throw before
            // this broadcast.
            context.sendBroadcast(new Intent("billing_ok"));
        }
    }
}
