/*
 * Shows a consent form for an Activity, or completes at once for two stored status values. perform
 * wraps the caller's callback and reads the consent state under its lock. It then either finishes
 * the callback directly, or builds the form's providers and presenter from the loader's graph and
 * starts loading with separate success and error handlers. dispatch is a separate entry point that
 * forwards to onRendererReady.
 */
package app.events;

import android.app.Activity;

import action.Action;

import ads.ValueHolder;

import consent.ConsentInfo;
import consent.ConsentRegistry;
import consent.DelegateProvider;
import consent.FormError;
import consent.FormFactory;
import consent.FormGraph;
import consent.FormHost;
import consent.FormListener;
import consent.FormLoader;
import consent.FormPresenter;
import consent.FormSettings;
import consent.FormSource;
import consent.Provider;
import consent.Providers;
import consent.ShapeLabel;

import factory.IndexedFactory;

import pair.ObjectPair;

import app.render.AnalyticsBridge;
import app.render.CallbackTask;

import ui.DatabaseHolder;
import ui.ForwardingCallback;

import util.RectF.Releasable;

public final class ConsentFormLoader implements Releasable, Action {

    public final Object activity;
    public final Object listener;

    public ConsentFormLoader(Object obj, Object obj2) {
        this.activity = obj;
        this.listener = obj2;
    }

    @Override // util.RectF.Releasable
    public final void dispatch(Object obj) {
        Closeable closeable = (Closeable)obj;
        closeable.onRendererReady();
    }

    @Override // action.Action
    public final void perform() {
        Activity activity = (Activity) this.activity;
        DatabaseHolder.Callback callback = (DatabaseHolder.Callback) this.listener;
        ForwardingCallback forwardingCallback = new ForwardingCallback(callback);
        ConsentInfo consentInfo = ConsentRegistry.of(activity).consentInfo();

        boolean isConsentInfoUpdated;
        // The updated flag is read under consentInfo.lock; the stored status is consulted only
        // once that flag is set, otherwise the status stays 0.
        synchronized (consentInfo.lock) {
            isConsentInfoUpdated = consentInfo.updated;
        }

        int consentStatus = 0;
        if (isConsentInfoUpdated) {
            consentStatus = consentInfo.store.preferences.getInt("consent_status", 0);
        }

        // Status 1 or 3 completes the wrapped callback with null and builds no form; every other
        // value, including the default 0, goes on to load one.
        if (consentStatus == 1 || consentStatus == 3) {
            forwardingCallback.a(null);
        } else {
            FormLoader formLoader = ConsentRegistry.of(activity).formLoader();
            ShapeLabel.verify();
            CallbackTask callbackTask = new CallbackTask(activity, forwardingCallback);
            AnalyticsBridge analyticsBridge = new AnalyticsBridge(forwardingCallback);

            ShapeLabel.verify();

            FormSource form = (FormSource) formLoader.formRef.get();
            if (form == null) {
                // With no form available, the error handler gets a FormError with code 3 and
                // nothing is loaded.
                analyticsBridge.d(new FormError("No available form can be built.", 3).toError());
            } else {
                ObjectPair pair = (ObjectPair) formLoader.builderProvider.get();
                pair.secondary = form;
                FormGraph graph = (FormGraph) pair.primary;
                ValueHolder contextHolder = graph.contextHolder;
                Provider cachedFactory = Providers.cached(new IndexedFactory(12, contextHolder));
                ValueHolder formHolder = new ValueHolder(form);
                // Created empty so the presenter can hold it before the form provider exists; the
                // form provider in turn depends on the presenter through formListener.
                DelegateProvider delegateProvider = new DelegateProvider();

                ValueHolder contextHolder2 = graph.contextHolder;
                Provider requestProvider = graph.requestProvider;
                FormSettings settings = graph.settings;
                Provider mainProvider = graph.mainProvider;
                FormPresenter presenter = new FormPresenter(contextHolder2, cachedFactory, requestProvider, settings, delegateProvider, mainProvider);

                FormListener formListener = new FormListener(cachedFactory, presenter);

                Provider backgroundProvider = graph.backgroundProvider;
                Provider formProvider = Providers.cached(new FormFactory(contextHolder2, backgroundProvider, cachedFactory, mainProvider, formHolder, formListener));

                // The delegate may be set only once; it is always still null here because the
                // provider was just created.
                if (delegateProvider.delegate != null) {
                    throw new IllegalStateException();
                }

                // Closes the cycle: from here on, delegateProvider.get() yields the cached form
                // host, which is loaded with the success task and the error bridge.
                delegateProvider.delegate = formProvider;

                ((FormHost) delegateProvider.get()).load(callbackTask, analyticsBridge);
            }
        }
    }
}
