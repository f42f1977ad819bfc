package app.ads.di;

import android.content.Context;

/** The web view of an ad that sent a message: the context it lives in. */
public interface Reference2 {
    /**
     * Callers reach the Android context of the sending web view through this.
     */
    Context getContext();
}
