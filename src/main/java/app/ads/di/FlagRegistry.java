package app.ads.di;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The ads flag values, keyed by flag. */
public final class FlagRegistry {
    public static final FlagRegistry INSTANCE = new FlagRegistry();
    public static final Flag omidNativeDisplayLogging = Flags.define(false);

    /**
     * Keys mix Flag objects and adapter ids, and values mix flag values and AdConfigs.
     */
    public final Map<Object, Object> store = new ConcurrentHashMap<>();

    /** Keeps an enabled ad config with the flags, keyed by its adapter id. */
    public static void prepare(AdConfig config) {
        // ConcurrentHashMap rejects null keys, so configs without an adapter id are skipped
        // instead of throwing. A repeated id replaces the earlier config.
        if (config.adapterId != null) {
            INSTANCE.store.put(config.adapterId, config);
        }
    }
}
