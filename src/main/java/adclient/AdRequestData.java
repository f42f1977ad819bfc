package adclient;

import android.os.Bundle;

/** An ad request as the app builds it: the extras it carries for each adapter (adapter name to bundle). */
public final class AdRequestData {
    public final Bundle extras;

    public AdRequestData(Bundle extras) {
        // The bundle is kept as given and may be null.
        this.extras = extras;
    }
}
