package app.ads.di;

import java.util.Collections;
import java.util.Map;

/** A provider of a map from keys to providers; the map is fixed when it is built. */
public final class ProviderMap implements Provider {
    /**
     * Sizes are initial capacities, not limits.
     */
    public static final int defaultSize = 0;

    private final Map map;

    ProviderMap(Map map) {
        // The map is wrapped, not copied, so later changes to the passed map still show through
        // this view.
        this.map = Collections.unmodifiableMap(map);
    }

    public static ProviderMapBuilder builder(int size) {
        return new ProviderMapBuilder(size);
    }

    @Override
    public final Object get() {
        // The same unmodifiable view is returned on every call.
        return map;
    }
}
