package app.settings;

import android.net.Uri;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide cache of values read from the settings provider, guarded by this class's lock.
 * version changes whenever the caches are reset, so a result read under an older version is
 * dropped; invalidated is set by SettingsObserver when the provider reports a change.
 */
public final class SettingsCache {
    public static final Uri CONTENT_URI = Uri.parse("content://app.settings/values");
    /**
     * Atomic, so the observer's thread can set it without taking the class lock.
     */
    public static final AtomicBoolean invalidated = new AtomicBoolean();
    /**
     * Empty: no key prefixes are listed.
     */
    public static final String[] prefixes = new String[0];
    /**
     * Neither final nor initialized: it stays null until assigned, unlike the other caches.
     */
    public static HashMap<String, String> stringCache;
    /**
     * These are plain HashMaps, so reads and writes need this class's lock.
     */
    public static final HashMap<String, Integer> intCache = new HashMap<>();
    public static final HashMap<String, Long> longCache = new HashMap<>();
    public static final HashMap<String, Float> floatCache = new HashMap<>();
    public static final HashMap<String, Boolean> booleanCache = new HashMap<>();
    public static Object version;
}
