// Stand-in for ExoPlayer's RawResourceDataSource: the URI of a raw resource.
package w7;

import android.net.Uri;

public class f0_2 {
    public static Uri buildRawResourceUri(int rawResourceId) {
        return Uri.parse("rawresource:///" + rawResourceId);
    }
}
