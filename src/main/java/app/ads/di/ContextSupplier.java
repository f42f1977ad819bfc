package app.ads.di;

import android.content.Context;

/** Gives the context the ads SDK runs in. */
public interface ContextSupplier extends Dependency {
    /**
     * The context returned is the one the SDK works in.
     */
    Context getContext();
}
