package app.ads.di;

import java.util.LinkedHashMap;

/** Collects the entries of a provider map, in the order they are put. */
public final class ProviderMapBuilder {
    private final LinkedHashMap map;

    public ProviderMapBuilder(int size) {
        // size is only the starting capacity, and the map grows past it.
        map = new LinkedHashMap(size);
    }

    public final void put(Object key, Object provider) {
        // put and putEntry do the same thing. A repeated key replaces the value but keeps its
        // first position.
        map.put(key, provider);
    }

    public final void putEntry(Object key, Object provider) {
        map.put(key, provider);
    }

    public final ProviderMap build() {
        // The built map is a view of this builder's map.
        return new ProviderMap(map);
    }
}
