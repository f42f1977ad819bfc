/*
 * Reads flag values from a JSON override, a Bundle or SharedPreferences once initialization has
 * opened readyCondition. readFlag waits for readiness, falls back to each flag's default when not
 * initialized, then picks the source by the flag's kind. onSharedPreferenceChanged reloads the
 * JSON override whenever the flag_configuration key changes.
 */
package app.ads.di;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.StrictMode;

import app.render.MyAsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public final class FlagsReader implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final Object lock = new Object();
    public Context context;
    public volatile boolean initialized = false;
    public final ConditionVariable readyCondition = new ConditionVariable();
    public volatile boolean failed = false;
    public boolean initializing;
    public SharedPreferences prefs = null;
    public Bundle bundle = new Bundle();
    public JSONObject json = new JSONObject();

    /**
     * Leaves readyCondition closed and prefs null, so readFlag blocks until something opens the
     * condition and sets them up.
     */
    public FlagsReader() {
    }

    /** A reader over flag preferences that are already set up. */
    public FlagsReader(SharedPreferences prefs) {
        this.prefs = prefs;
        this.initialized = true;
        this.readyCondition.open();
    }

    public final Object readFlag(ListAccess access) {
        // block returns false if the condition does not open within 5000 ms; that throws unless
        // failed is set, in which case the read goes on to the default below.
        if (!this.readyCondition.block(5000L)) {
            synchronized (this.lock) {
                if (!this.failed) {
                    throw new IllegalStateException("Flags.initialize() was not called!");
                }
            }
        }
        // Checks first without the lock and again under it; if still not initialized or without
        // prefs, the flag's default is returned.
        if (!this.initialized || this.prefs == null) {
            synchronized (this.lock) {
                if (!this.initialized || this.prefs == null) {
                    return access.defaultValue;
                }
            }
        }
        // Kind 2 reads the Bundle and kind 1 reads the JSON override when it has the key;
        // everything else, including kind 1 without the key, goes to SharedPreferences.
        if (access.kind == 2) {
            Bundle bundle = this.bundle;
            if (bundle == null) {
                return access.defaultValue;
            }
            return access.readFromBundle(bundle);
        } else if (access.kind == 1 && this.json.has(access.key)) {
            return access.readFromJson(json);
        } else {
            // Disk reads and writes are allowed for the preference read only; the finally block
            // restores the caller's policy even if the read throws.
            StrictMode.ThreadPolicy originalPolicy = StrictMode.getThreadPolicy();
            try {
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(originalPolicy).permitDiskReads().permitDiskWrites().build());
                return access.readFromPrefs(this.prefs);
            } finally {
                StrictMode.setThreadPolicy(originalPolicy);
            }
        }
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
        // Only the flag_configuration key matters; its new value is read on a background task and
        // parsed, and invalid JSON leaves the previous override in place.
        if ("flag_configuration".equals(str) && sharedPreferences != null) {
            try {
                String configuration = (String) ThreadUtil.runOnBackground(new MyAsyncTask(2, sharedPreferences));
                this.json = new JSONObject(configuration);
            } catch (JSONException e) {
            }
        }
    }
}
