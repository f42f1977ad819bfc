package app.ads.di;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** A read-only map kept in a copy of the given entries. */
public final class RegularReadOnlyMap extends ReadOnlyMap {
    public static final RegularReadOnlyMap EMPTY = new RegularReadOnlyMap(Collections.emptyMap());

    private final Map map;

    RegularReadOnlyMap(Map map) {
        // Copied so later changes to the caller's map don't show through; LinkedHashMap keeps the
        // entry order.
        this.map = Collections.unmodifiableMap(new LinkedHashMap(map));
    }

    @Override
    public final EntrySet entrySet() {
        return new EntrySet(map.entrySet());
    }
}
