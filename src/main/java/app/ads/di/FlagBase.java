package app.ads.di;

import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * A flag whose value has the type of its default (Boolean, Integer, Long, Float or String), read
 * under its key from the bundle, the JSON configuration or the preferences, else the default.
 */
public class FlagBase extends ListAccess {

    /**
     * The argument order differs from ListAccess's: kind, default, key here; kind, key, default
     * there.
     */
    public FlagBase(int kind, Object defaultValue, String key) {
        super(kind, key, defaultValue);
    }

    /** A flag of the JSON configuration (kind 1). */
    public static FlagBase create(String key, Object defaultValue) {
        return new FlagBase(1, defaultValue, key);
    }

    @Override
    public Object readFromBundle(Bundle bundle) {
        // A missing key, or a value of another type than the default's, gives the default; a null
        // default always gives null.
        Object value = bundle.get(key);
        return defaultValue != null && defaultValue.getClass().isInstance(value) ? value : defaultValue;
    }

    @Override
    public Object readFromJson(JSONObject json) {
        // The default's type picks the reader. Defaults other than these five types reach the
        // String cast below and throw ClassCastException.
        if (defaultValue instanceof Boolean) {
            return json.optBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return json.optInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return json.optLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            // The value is read as a double and narrowed to float, so precision beyond float is
            // lost.
            return (float) json.optDouble(key, (Float) defaultValue);
        }
        return json.optString(key, (String) defaultValue);
    }

    @Override
    public Object readFromPrefs(SharedPreferences prefs) {
        // SharedPreferences throws ClassCastException when the key holds a different type than the
        // default's.
        if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return prefs.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return prefs.getFloat(key, (Float) defaultValue);
        }
        return prefs.getString(key, (String) defaultValue);
    }
}
