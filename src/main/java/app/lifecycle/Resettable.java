package app.lifecycle;

import android.net.Uri;

import java.util.Map;

import core.StreamExtractor;

/** The media stream extractors to try on a URI with its response headers. */
public interface Resettable {
    /**
     * The method takes the URI together with the response headers it was served with.
     */
    StreamExtractor[] createExtractors(Uri uri, Map headers);
}
