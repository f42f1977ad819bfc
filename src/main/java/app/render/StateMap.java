package app.render;

import java.util.HashMap;

/**
 * Maps a workbook-qualified cell name to the cache key of its stored state.
 */
public final class StateMap {
    /**
     * This is a raw map, so nothing here checks the types of the keys or values.
     */
    public HashMap entries = new HashMap();
}
