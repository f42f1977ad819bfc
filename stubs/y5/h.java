// Stand-in for ExoPlayer's Bundleable (y5.h) and its Creator (a_2), which rebuilds one from a Bundle.
package y5;

import android.os.Bundle;

public interface h {
    interface a_2 {
        h e(Bundle bundle);
    }
}
