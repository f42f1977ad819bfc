/*
 * Saves and restores state under one registry key. restoreIfNeeded consumes the registry's
 * restored bundle once and merges it over any earlier one. saveState writes that bundle plus the
 * non-empty state of every entry in the lazily built value's map. The restored flag links the two,
 * since saving clears it and the next restore reads the registry again.
 */
package androidx.lifecycle;

import android.os.Bundle;

import java.util.Map;

import runtime.Intrinsics;

import savedstate.SavedStateRegistry;

import lazy.Lazy;

public final class SavedStateHandlesProvider implements SavedStateRegistry.SavedStateProvider {
    public final Lazy lazyProvider;
    public Bundle restoredState;
    public boolean restored;
    public final SavedStateRegistry registry;

    public SavedStateHandlesProvider(SavedStateRegistry registry, ViewModelStoreOwner viewModelStoreOwner) {
        Intrinsics.checkNotNullParameter(registry, "savedStateRegistry");
        Intrinsics.checkNotNullParameter(viewModelStoreOwner, "viewModelStoreOwner");
        this.registry = registry;
        // The lazy value is built only on the first getValue, in either restoreIfNeeded or
        // saveState.
        this.lazyProvider = new Lazy<>(() -> b0.c(viewModelStoreOwner));
    }

    public final void restoreIfNeeded() {
        if (!this.restored) {
            Bundle newState = this.registry.consumeRestoredStateForKey("androidx.lifecycle.internal.SavedStateHandlesProvider");
            Bundle merged = new Bundle();
            if (this.restoredState != null) {
                merged.putAll(this.restoredState);
            }
            if (newState != null) {
                // This bundle is merged second, so keys from the registry win over older ones.
                merged.putAll(newState);
            }
            this.restoredState = merged;
            this.restored = true;
            // Forces the lazy value to be created.
            d0_2 viewModel = (d0_2) this.lazyProvider.getValue();
        }
    }

    @Override
    public final Bundle saveState() {
        Bundle bundle = new Bundle();
        Bundle previous = this.restoredState;
        if (previous != null) {
            bundle.putAll(previous);
        }
        for (Map.Entry entry : ((d0_2) this.lazyProvider.getValue()).d.entrySet()) {
            String key = (String) entry.getKey();
            Bundle state = ((a0_2) entry.getValue()).e.saveState();
            if (!Intrinsics.areEqual(state, Bundle.EMPTY)) {
                bundle.putBundle(key, state);
            }
        }
        // Cleared so that a later restoreIfNeeded consumes the registry again.
        this.restored = false;
        return bundle;
    }
}
