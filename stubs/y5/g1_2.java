// Stand-in for ExoPlayer's MediaItem: the URI to play, made by its builder a_2.
package y5;

import android.net.Uri;

public class g1_2 {
    private final Uri uri;

    g1_2(Uri uri) {
        this.uri = uri;
    }

    public static class a_2 {
        /** The URI. */
        public Uri b;

        public g1_2 a() {
            return new g1_2(b);
        }
    }
}
