package app.ads.di;

import android.os.Bundle;

/** The config of one adapter: its format, options, extras, and whether it joins every request. */
public final class AdapterSettings {
    public final String name;
    public final Object format;
    public final Object options;
    public final boolean autoInclude;
    public final Bundle extras;

    /**
     * Each argument is stored as given. No field is checked for null, and extras may be shared
     * with the caller.
     */
    public AdapterSettings(String name, Object format, Object options, boolean autoInclude, Bundle extras) {
        this.name = name;
        this.format = format;
        this.options = options;
        this.autoInclude = autoInclude;
        this.extras = extras;
    }
}
