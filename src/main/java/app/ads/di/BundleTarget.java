package app.ads.di;

import android.os.Bundle;

/** Takes a bundle written into it. */
public interface BundleTarget {
    /**
     * The bundle is handed over as is.
     */
    void putBundle(Bundle bundle);
}
