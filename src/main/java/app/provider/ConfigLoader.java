package app.provider;

import android.content.ContentResolver;
import android.net.Uri;

/** Where a configuration is loaded from: a content provider's key/value rows at uri. */
public final class ConfigLoader {
    /** The two columns read per row: the key, then its value. */
    public static final String[] PROJECTION = {"key", "value"};

    /**
     * Only the resolver and uri are kept here; no query is made until a caller reads rows with
     * PROJECTION.
     */
    public final ContentResolver resolver;
    public final Uri uri;

    public ConfigLoader(ContentResolver resolver, Uri uri) {
        this.resolver = resolver;
        this.uri = uri;
    }
}
