/*
 * Captures the arguments for one remote request so it can run on an executor. call forwards them
 * to the client's service, together with the package name, and returns the service's reply. A
 * RemoteException propagates to the caller, for example through a Future.
 */
package app.tasks;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.concurrent.Callable;

public final class ServiceCallable implements Callable {
    public final BillingClientImpl client;
    public final int apiVersion;
    public final String type;
    public final String token;
    public final Bundle params;

    public ServiceCallable(BillingClientImpl client, int apiVersion, String type, String token, BundleHolder bundleHolder, Bundle params) {
        this.client = client;
        this.apiVersion = apiVersion;
        this.type = type;
        this.token = token;
        this.params = params;
    }

    @Override
    public final Object call() throws RemoteException {
        BillingClientImpl billingClientImpl = this.client;
        // The package name is read from the client at call time, not at construction.
        return billingClientImpl.service.request(this.apiVersion, billingClientImpl.z.getPackageName(), this.type, this.token, this.params);
    }
}
