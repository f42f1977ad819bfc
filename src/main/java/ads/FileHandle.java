package ads;

import android.content.Context;

/** A handle on the app's files, with the configuration it was built with. */
public final class FileHandle implements Handle {
    public final Context context;
    public final ConfigSource config;

    public FileHandle(Context context, ConfigSource config) {
        // context and config are kept as given.
        this.context = context;
        this.config = config;
    }
}
