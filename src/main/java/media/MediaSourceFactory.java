package media;

import android.content.Context;

/** Media source factories. */
public final class MediaSourceFactory {

    /** Describes the app a media source is made for. */
    public interface Listener {
        /**
         * Given the app's context; what text comes back is up to the implementer.
         */
        String describe(Context context);
    }
}
