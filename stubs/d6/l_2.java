// Stand-in for ExoPlayer's ExtractorsFactory (d6.l): the extractors to try on a URI.
package d6;

import android.net.Uri;

import java.util.Map;

public interface l_2 {
    i_2[] f(Uri uri, Map responseHeaders);
}
