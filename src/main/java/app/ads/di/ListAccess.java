package app.ads.di;

import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * A flag as the flags reader reads it: its key, its default value, and where it is read from
 * (kind 1 the JSON configuration, 2 the metadata bundle, else the preferences).
 */
public abstract class ListAccess {
    public final int kind;
    public final String key;
    public final Object defaultValue;

    public ListAccess(int kind, String key, Object defaultValue) {
        // kind is not checked, so any value other than 1 or 2 means the preferences.
        this.kind = kind;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    /**
     * There is one reader per source. Each reads the flag named by key from the source it is
     * given.
     */
    public abstract Object readFromBundle(Bundle bundle);

    public abstract Object readFromJson(JSONObject json);

    public abstract Object readFromPrefs(SharedPreferences prefs);
}
