package media;

import android.os.Bundle;

/**
 * A value that can be rebuilt from a Bundle; its Creator does the rebuilding.
 */
public interface Restorable {

    interface Creator {
        /**
         * Rebuilds a value from a Bundle holding the BundledValue keys.
         */
        Restorable createFromBundle(Bundle bundle);
    }
}
