// Stand-in for ExoPlayer's ExoPlayer.Builder (b_2); t marks it used.
package y5;

import android.content.Context;

public interface p {
    class b_2 {
        public boolean t;

        public b_2(Context context) {
        }
    }
}
