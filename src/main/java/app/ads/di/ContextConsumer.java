package app.ads.di;

import android.content.Context;

/** Takes a context. */
public interface ContextConsumer {
    /**
     * The context is handed over as given.
     */
    void accept(Context context);
}
