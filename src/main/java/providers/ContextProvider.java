package providers;

import android.content.Context;

/** Gives the context it was built with. */
public interface ContextProvider {
    /**
     * Returns the context given at construction, not one looked up per call.
     */
    Context getContext();
}
