/*
 * Runs one of five actions chosen by kind. Kind 0 cancels a future that is still running and runs
 * an optional fallback. Kind 2 passes an event to a component and reports any failure. Kind 3
 * stores a package's consent and notifies when it changed. Kind 4 returns a session id, or null,
 * to a callback. Every other kind, including 1, asks a connected remote service to reset data.
 */
package app.tasks;

import android.os.RemoteException;

import adsinternal.AdsRuntime;

import adsutil.Logger2;

import app.ads.di.ChartComponent;

import app.render.AdsHelper;

import billinginternal.Log2;

import app.util.StringUtils;

import java.util.concurrent.Future;

import measurement.AppMeasurementHolder;
import measurement.ConsentRequest;
import measurement.ConsentStatus;
import measurement.ConsentType;
import measurement.FeatureFlags;
import measurement.MeasurementRuntime;
import measurement.RemoteService;
import measurement.ServiceConnector;
import measurement.ServiceContext;
import measurement.ServiceController;
import measurement.SessionPreferences;

import measurementinternal.ResultCallback;
import measurementinternal.ServiceInitializer;
import measurementinternal.ServiceRegistry;

// Runs one of several small tasks, selected by kind.
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public TaskRunnable(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Future future = (Future) this.first;
                // If the future has already finished or been cancelled, nothing happens.
                if (!future.isDone() && !future.isCancelled()) {
                    Runnable runnable = (Runnable) this.second;
                    // cancel(true) interrupts the thread running the task, if there is one.
                    future.cancel(true);
                    Log2.e("BillingClient", "Async task is taking too long, cancel it!");
                    // The fallback is optional, and it runs on this thread after the cancellation.
                    if (runnable != null) {
                        runnable.run();
                        return;
                    }
                    return;
                }
                return;
            case 2:
                ChartComponent chartComponent = (ChartComponent) this.first;
                Object value = this.second;
                // Throwable is caught, so a failing component, even one that throws an Error,
                // never escapes run. The failure is reported and logged instead.
                try {
                    chartComponent.onEvent(value);
                    return;
                } catch (Throwable th) {
                    AdsRuntime.instance.errorReporter.report("EventEmitter.notify", th);
                    Logger2.error("Event emitter exception.", th);
                    return;
                }
            case 3:
                ((ServiceContext) this.second).controller.prepare();
                ServiceController serviceController = ((ServiceContext) this.second).controller;
                ConsentRequest consentRequest = (ConsentRequest) this.first;
                // The thread and readiness checks run before any consent state is read or written.
                serviceController.worker().checkOnThread();
                serviceController.checkReady();
                StringUtils.notEmpty(consentRequest.packageName);
                ConsentStatus requested = ConsentStatus.parse(consentRequest.consent);
                // The current consent is read before saving, so the comparison below sees the
                // previous value.
                ConsentStatus current = serviceController.consentFor(consentRequest.packageName);
                serviceController.logger().verbose.logArgs(consentRequest.packageName, requested, "Setting consent, package, consent");
                serviceController.saveConsent(consentRequest.packageName, requested);
                // Only the consent types present in the requested status are compared, and the
                // change handler runs only when one of them differs.
                if (requested.differsFrom(current, requested.states.keySet().toArray(new ConsentType[0]))) {
                    serviceController.onConsentChanged(consentRequest);
                    return;
                }
                return;
            case 4:
                AppMeasurementHolder appMeasurementHolder = (AppMeasurementHolder) this.second;
                AdsHelper adsHelper = ((MeasurementRuntime) appMeasurementHolder.runtime).adsHelper();
                ((ServiceInitializer) ServiceRegistry.instance.supplier.get()).initialize();
                Long l = null;
                // A session id is returned only if the feature flag is on, analytics storage
                // consent is granted, the stored preferences have not expired at the current time,
                // and the stored id is nonzero. A stored id of 0 gives null.
                if (((MeasurementRuntime) adsHelper.target).config.isEnabled((String) null, FeatureFlags.sessionIdEnabled)) {
                    if (((MeasurementRuntime) adsHelper.target).preferences().consent().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                        SessionPreferences preferences = ((MeasurementRuntime) adsHelper.target).preferences();
                        ((MeasurementRuntime) adsHelper.target).clock.getClass();
                        if (!preferences.isExpired(System.currentTimeMillis()) && ((MeasurementRuntime) adsHelper.target).preferences().sessionId.get() != 0) {
                            l = Long.valueOf(((MeasurementRuntime) adsHelper.target).preferences().sessionId.get());
                        }
                    } else {
                        ((MeasurementRuntime) adsHelper.target).logger().debug.log("Analytics storage consent denied; will not get session id");
                    }
                } else {
                    ((MeasurementRuntime) adsHelper.target).logger().debug.log("getSessionId has been disabled.");
                }
                // A found id goes through the result sender. Otherwise the callback is called
                // directly with null, and a RemoteException from it is logged.
                if (l != null) {
                    ((MeasurementRuntime) appMeasurementHolder.runtime).resultSender().send((ResultCallback) this.first, l);
                    return;
                }
                try {
                    ((ResultCallback) this.first).onResult(null);
                    return;
                } catch (RemoteException e) {
                    ((MeasurementRuntime) appMeasurementHolder.runtime).logger().error.logArg(e, "getSessionId failed with exception");
                    return;
                }
            default:
                ServiceConnector serviceConnector = (ServiceConnector) this.second;
                RemoteService remoteService = serviceConnector.service;
                // When no service is connected, the request is only logged and afterServiceCall is
                // skipped.
                if (remoteService == null) {
                    ((MeasurementRuntime) serviceConnector.runtime).logger().error.log("Failed to reset data on the service: not connected to service");
                } else {
                    try {
                        // A null request fails here, before the remote call is made.
                        StringUtils.notNull((ConsentRequest) this.first);
                        remoteService.resetData((ConsentRequest) this.first);
                    } catch (RemoteException e) {
                        ((MeasurementRuntime) ((ServiceConnector) this.second).runtime).logger().error.logArg(e, "Failed to reset data on the service: remote exception");
                    }
                    ((ServiceConnector) this.second).afterServiceCall();
                }
                return;
        }
    }

    /**
     * Same fields as the other constructor but with a different parameter order (second, first,
     * kind), so arguments must be matched by name, not by position.
     */
    public TaskRunnable(Object second, Object first, int kind) {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }
}
