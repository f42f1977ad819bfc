package app.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.b_2;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import u9.v_2;

/**
 * The billing client: its connection state v (0 disconnected, 1 connecting, 2 connected, 3
 * closed), the bound store service, and the executor its requests run on.
 */
public final class BillingClientImpl {

    /** The store's billing service, once bound. */
    public interface Service {
        Bundle request(int apiVersion, String packageName, String type, String token, Bundle params) throws RemoteException;
    }

    public volatile int v;
    public final String w = "6.0.1";
    public final Context z;
    public final Object params;
    public final PurchasesUpdatedListener listener;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public s_2 C;
    public volatile Service service;
    public boolean G;
    public boolean K;
    public ExecutorService executor;

    public BillingClientImpl(Object params, Context context, PurchasesUpdatedListener listener) {
        this.params = params;
        this.z = context.getApplicationContext();
        this.listener = listener;
    }

    public final boolean F1() {
        // Ready only when connected (2) with both the service and the connection object set. A
        // cleared service makes every request unavailable, even while v is still 2.
        return v == 2 && service != null && C != null;
    }

    public final Handler G1() {
        // A thread without a looper gets the main-thread handler. Otherwise a new handler is made
        // on the caller's own looper.
        return Looper.myLooper() == null ? handler : new Handler(Looper.myLooper());
    }

    public final BillingResult I1() {
        // Gives b_2.j when disconnected or closed, and b_2.h while connecting or connected.
        return (v == 0 || v == 3) ? b_2.j : b_2.h;
    }

    /**
     * Runs the request on the executor; when it is still running after the timeout it is
     * cancelled and onTimeout runs. Returns null when the request could not be started.
     */
    public final Future K1(Callable callable, long timeoutMs, Runnable onTimeout, Handler handler) {
        if (executor == null) {
            // Made on first use with 4 threads, so at most four requests run at once.
            executor = Executors.newFixedThreadPool(4, new NamedThreadFactory());
        }
        try {
            Future future = executor.submit(callable);
            // The timeout is scheduled on the handler passed in, not on the field of the same
            // name.
            handler.postDelayed(() -> {
                // A request that has already finished or been cancelled is left alone, and
                // onTimeout does not run.
                if (!future.isDone() && !future.isCancelled()) {
                    future.cancel(true);
                    v_2.e("BillingClient", "Async task is taking too long, cancel it!");
                    if (onTimeout != null) {
                        onTimeout.run();
                    }
                }
            }, (long) (timeoutMs * 0.95d));
            return future;
        } catch (Exception e) {
            v_2.e("BillingClient", "Async task throws exception!");
            // Returns null, for example when submit rejects the task. No timeout is scheduled
            // then, so onTimeout never runs.
            return null;
        }
    }

    /** Starts a purchase; no store protocol is spoken, so none starts and the result says why. */
    public final BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return F1() ? b_2.c : b_2.j;
    }

    /** Closes the connection to the store. */
    public final void endConnection() {
        // After this, F1 is false and I1 gives b_2.j.
        v = 3;
        service = null;
        C = null;
    }

    /** Records a failed operation; there is no billing log to send it to. */
    public final void L1(u_2 event) {
    }

    /** Records a successful operation; there is no billing log to send it to. */
    public final void M1(u_2 event) {
    }
}
