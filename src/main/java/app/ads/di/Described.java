package app.ads.di;

import android.net.Uri;

import java.util.Map;

/** Makes the media readers to try on a source, one for each container format. */
public interface Described {
    /**
     * Returns one reader per container format; responseHeaders is a raw Map.
     */
    MediaReader[] createReaders(Uri uri, Map responseHeaders);
}
