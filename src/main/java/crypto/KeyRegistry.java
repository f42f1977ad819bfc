package crypto;

import java.util.Collections;
import java.util.Map;

/** The annotations a key set's primitives are monitored under (ComponentFactory2 starts with EMPTY: none). */
public final class KeyRegistry {
    public static final KeyRegistry EMPTY = new KeyRegistry(Collections.<String, String>emptyMap());

    public final Map<String, String> entries;

    public KeyRegistry(Map<String, String> entries) {
        // Wraps without copying: later changes to the passed map show through this view.
        this.entries = Collections.unmodifiableMap(entries);
    }
}
