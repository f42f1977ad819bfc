package app.ads.di;

import android.content.Context;

/** A drawable made for a context. */
public final class ContextDrawable {
    public final Context context;

    /**
     * The context is kept as given and never changed.
     */
    public ContextDrawable(Context context) {
        this.context = context;
    }
}
