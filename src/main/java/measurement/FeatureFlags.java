package measurement;

import java.util.HashSet;
import java.util.Set;

/** The measurement features that can be switched on. */
public final class FeatureFlags {
    /**
     * The feature's name as it is kept in Config.enabled.
     */
    public static final String sessionIdEnabled = "session_id_enabled";

    /** Which features are on, for all apps or for one. */
    public static final class Config {
        public final Set<String> enabled = new HashSet<>();

        /** True when the feature is on; the app id is not used to tell apps apart. */
        public boolean isEnabled(String appId, String feature) {
            // A feature never added to enabled reads as off.
            return enabled.contains(feature);
        }
    }
}
