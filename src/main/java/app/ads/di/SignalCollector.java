package app.ads.di;

import android.os.Bundle;

import com.google.common.util.concurrent.AbstractFuture;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import future.PendingResult;

/** Collects the adapter signals of one ad request (TaggedWrapper kind of createBundles). */
public final class SignalCollector {
    public final AdapterStore store;
    public final RequestConfig request;
    public final ExtrasHolder extrasHolder;
    public final String scope;
    public final Executor executor;

    public SignalCollector(AdapterStore store, RequestConfig request, ExtrasHolder extrasHolder, String scope, Executor executor) {
        this.store = store;
        this.request = request;
        this.extrasHolder = extrasHolder;
        this.scope = scope;
        this.executor = executor;
    }

    /**
     * The signal of one adapter: a bundle holding, under the adapter's name, its config bundles
     * (when withConfigs) and the request's extras for it (when withExtras, and there are any).
     */
    public PendingResult buildSignal(String name, List configs, Bundle adapterExtras, boolean withConfigs, boolean withExtras) {
        Bundle signal = new Bundle();
        // A null config list, or entries that are not bundles, add nothing.
        if (withConfigs && configs != null) {
            for (Object config : configs) {
                if (config instanceof Bundle) {
                    // Config bundles merge into one; a later key replaces an earlier one.
                    signal.putAll((Bundle) config);
                }
            }
        }
        // Extras go in after the configs, so they win on any shared key.
        if (withExtras && adapterExtras != null) {
            signal.putAll(adapterExtras);
        }
        Bundle result = new Bundle();
        // Nesting under the adapter's name keeps each adapter's keys apart when signals are
        // merged.
        result.putBundle(name, signal);
        Signal pending = new Signal();
        // Completed at once, so callers get the signal without waiting.
        pending.set(result);
        return pending;
    }

    /** Adds a signal for each adapter of the settings map (adapter name to AdapterSettings). */
    public void appendAdapterSignals(List signals, Map settings) {
        // With no request there are no extras, and each adapter gets its configs only.
        Bundle requestExtras = request.adRequest == null ? null : request.adRequest.extras;
        for (Object o : settings.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            String name = (String) entry.getKey();
            AdapterSettings adapter = (AdapterSettings) entry.getValue();
            // Each adapter's extras are looked up under its own name in the request extras.
            signals.add(buildSignal(name, Collections.singletonList(adapter.extras),
                    requestExtras != null ? requestExtras.getBundle(name) : null, true, true));
        }
    }

    static final class Signal extends AbstractFuture<Object> implements PendingResult {
        /**
         * Overridden so that code in this package, such as buildSignal, can complete the future.
         */
        @Override
        protected boolean set(Object value) {
            return super.set(value);
        }
    }
}
