package app.ads.di;

import android.content.Context;

/** A context together with the name of the config it runs under. */
public final class Config {
    public final Context context;
    public final String name;

    /**
     * Both values are stored as given; neither is checked for null.
     */
    public Config(Context context, String name) {
        this.context = context;
        this.name = name;
    }
}
