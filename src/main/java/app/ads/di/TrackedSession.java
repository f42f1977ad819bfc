package app.ads.di;

import java.lang.ref.WeakReference;

/** A tracked ad session; viewRef holds its ad view without keeping it alive. */
public final class TrackedSession {
    /**
     * Public and reassignable; get() returns null once the view is collected.
     */
    public WeakReference viewRef;
}
