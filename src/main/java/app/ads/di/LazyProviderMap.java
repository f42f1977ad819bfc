package app.ads.di;

import java.util.LinkedHashMap;
import java.util.Map;

/** A provider of a map whose values are asked of their providers each time the map is given. */
public final class LazyProviderMap implements Provider {
    private final Map providers;

    LazyProviderMap(Map providers) {
        // Keeps the builder's own map, so puts made on that builder after build also change this
        // map.
        this.providers = providers;
    }

    public static LazyProviderMapBuilder builder() {
        return new LazyProviderMapBuilder();
    }

    @Override
    public final Object get() {
        // Builds a fresh map on every call, so each get asks every provider again.
        LinkedHashMap map = new LinkedHashMap(providers.size());
        for (Object entry : providers.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            map.put(e.getKey(), ((Provider) e.getValue()).get());
        }
        // Read-only, so callers cannot put into the returned map.
        return java.util.Collections.unmodifiableMap(map);
    }
}
