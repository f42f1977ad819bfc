package app.request;

import android.content.Context;

import app.settings.SettingsHolder;

/** What an ad request is made in: the app context and the two settings holders it reads. */
public final class AdRequestContext {
    public final Context context;
    public final SettingsHolder settings;
    public final SettingsHolder overrides;

    /**
     * Stored as given, with no null checks; settings and overrides are not merged here.
     */
    public AdRequestContext(Context context, SettingsHolder settings, SettingsHolder overrides) {
        this.context = context;
        this.settings = settings;
        this.overrides = overrides;
    }
}
