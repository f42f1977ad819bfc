package app.ads.di;

import java.util.HashMap;
import java.util.Map;

/**
 * The adapter configurations known to the client: the default settings of each adapter (configs,
 * adapter name to AdapterSettings) and the explicit configs of ad slots (scope, then slot name, to a
 * map of adapter name to its list of bundles). Callers lock the store while they read it.
 */
public final class AdapterStore {
    /**
     * This map is public and mutable, unlike slotConfigs, which only this class can reach.
     */
    public final Map configs = new HashMap();
    private final Map slotConfigs = new HashMap();

    /** The explicit configs of a slot in a scope; empty when none are known. */
    public ReadOnlyMap configsFor(String scope, String slotName) {
        // A missing scope or slot gives the shared EMPTY map, never null.
        Map slots = (Map) slotConfigs.get(scope);
        Map slot = slots == null ? null : (Map) slots.get(slotName);
        return slot == null ? RegularReadOnlyMap.EMPTY : ReadOnlyMap.copyOf(slot);
    }

    /** The default adapter settings a slot merges with: every adapter's defaults. */
    public RegularReadOnlyMap defaultsFor(String slotName) {
        // slotName is not consulted, so every slot gets the same defaults.
        return configs.isEmpty() ? RegularReadOnlyMap.EMPTY : ReadOnlyMap.copyOf(configs);
    }
}
