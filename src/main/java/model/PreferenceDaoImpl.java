package model;

import java.util.HashMap;

/**
 * Keeps the preferences by key.
 */
public final class PreferenceDaoImpl implements PreferenceDao {
    public final HashMap<String, Long> values = new HashMap<>();

    public final synchronized Long getLongValue(String key) {
        // Null for a key never inserted. Both methods lock on this instance.
        return values.get(key);
    }

    public final synchronized void insertPreference(Preference preference) {
        values.put(preference.key, preference.value);
    }
}
