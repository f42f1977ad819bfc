package savedstate;

import android.os.Bundle;

/** Keeps the state restored for an owner, handed out once per key. */
public final class SavedStateRegistry {
    /** The state restored for the owner, by key; null when there is none. */
    public Bundle restoredState;

    /** The state restored under the key, once: later calls for the same key get null. */
    public Bundle consumeRestoredStateForKey(String key) {
        if (restoredState == null) {
            return null;
        }
        Bundle state = restoredState.getBundle(key);
        // Removing the key is what makes a second call for it return null.
        restoredState.remove(key);
        // Dropping the emptied bundle lets later calls return at the null check.
        if (restoredState.isEmpty()) {
            restoredState = null;
        }
        return state;
    }

    /** Gives the state to save for its key. */
    public interface SavedStateProvider {
        Bundle saveState();
    }
}
