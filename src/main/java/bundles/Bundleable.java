package bundles;

import android.os.Bundle;

/** A value that can be rebuilt from a bundle. */
public interface Bundleable {

    /** Rebuilds a value from a bundle. */
    interface Creator {
        /**
         * Each implementing type supplies one Creator to rebuild its values.
         */
        Bundleable fromBundle(Bundle bundle);
    }
}
