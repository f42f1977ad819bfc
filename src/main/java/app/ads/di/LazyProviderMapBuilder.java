package app.ads.di;

import java.util.LinkedHashMap;

/** Collects the providers of a lazy provider map. */
public final class LazyProviderMapBuilder {
    private final LinkedHashMap providers = new LinkedHashMap();

    public final void put(Object key, Provider provider) {
        // A repeated key replaces the earlier provider but keeps its first position.
        providers.put(key, provider);
    }

    public final LazyProviderMap build() {
        return new LazyProviderMap(providers);
    }
}
