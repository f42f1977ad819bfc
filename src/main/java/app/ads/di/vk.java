package app.ads.di;

import android.content.Context;

/** The ads SDK's flags; w9 lets initialization leave the calling thread. */
public final class vk {
    /**
     * Holds Boolean.FALSE, and fm's value is final, so it stays off.
     */
    public static final fm w9 = new fm(Boolean.FALSE);

    /**
     * Readies the flags for the context before they are read. Their values are fixed here and read
     * through the flag holder, so there is nothing to load from the context.
     */
    public static void a(Context context) {
    }
}
