package androidx.lifecycle;

import savedstate.SavedStateRegistry;

/** A handle of saved state: e gives the state to save. */
public final class a0_2 {
    public final SavedStateRegistry.SavedStateProvider e;

    public a0_2(SavedStateRegistry.SavedStateProvider e) {
        // The provider is stored as given and is not called here.
        this.e = e;
    }
}
