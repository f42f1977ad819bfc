package sources;

import android.net.Uri;
import java.util.Map;

/** Makes the sources that read a URI. */
public interface SourceFactory {
    /**
     * Makes the sources that read uri, given the extra parameters.
     */
    Source[] createSourcesFor(Uri uri, Map parameters);
}
