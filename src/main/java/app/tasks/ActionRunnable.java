/*
 * Runs one of three actions chosen by kind, using two untyped operands whose runtime types must
 * match that kind or run throws ClassCastException. Kind 0 records a result on a billing client
 * and then gives a query listener an empty list. Kind 1 gets a token from the client's request
 * queue and posts a callback task under it. Any other kind loads the second operand as a URL into
 * a held web view.
 */
package app.tasks;

import app.ads.di.ClientCore;
import app.ads.di.ClientHolder;
import app.ads.di.ClientState;
import app.ads.di.Constants;
import app.ads.di.RequestQueue;
import app.ads.di.RequestToken;
import app.ads.di.ResponseCallback;
import app.ads.di.WebViewHolder;

import app.render.CallbackTask;

import billing.QueryListener;

import java.util.ArrayList;

// Runs one of several small tasks, selected by kind.
public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * The parameter order (first, kind, second) differs from the field order, so callers must pass
     * the kind in the middle.
     */
    public ActionRunnable(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object secondValue = this.second;
        Object firstValue = this.first;
        switch (kind) {
            case 0:
                BillingClientImpl billingClientImpl = (BillingClientImpl) firstValue;
                ResponseListener responseListener = (ResponseListener) secondValue;
                // The getClass call throws NullPointerException on a null client before any other
                // step runs.
                billingClientImpl.getClass();
                billingClientImpl.L1(u_2.a(24, 7, com.android.billingclient.api.b_2.k));
                ((QueryListener) responseListener).onQueryResult(new ArrayList());
                return;
            case 1:
                ClientState clientState = (ClientState) firstValue;
                ResponseCallback responseCallback = (ResponseCallback) secondValue;
                clientState.getClass();
                int apiLevel = Constants.apiLevel;
                ClientHolder clientHolder = (ClientHolder) clientState.client;
                int version = ClientCore.version;
                clientHolder.core.getClass();
                RequestQueue requestQueue = clientHolder.core.queue;
                // The same token goes both to the queue post and into the task, which ties the
                // posted callback to that request.
                RequestToken token = requestQueue.newToken();
                requestQueue.post(token, 1015, new CallbackTask(token, responseCallback));
                return;
            default:
                ((WebViewHolder) firstValue).host.webView.loadUrl((String) secondValue);
                return;
        }
    }
}
