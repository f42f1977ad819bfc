package app.settings;

import android.content.Context;

/**
 * Where shared settings are read from: the context whose content resolver answers the queries.
 */
public class SettingsSource {
    /**
     * Mutable, and null until assigned.
     */
    public Context context;
}
