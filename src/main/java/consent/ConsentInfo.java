package consent;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's consent information: whether it was updated, and the store it is kept in. */
public final class ConsentInfo {
    public final Object lock = new Object();
    public boolean updated;
    public final Store store;

    public ConsentInfo(Context context) {
        // MODE_PRIVATE keeps the "consent_info" file to this app; every ConsentInfo of the app
        // reads the same file.
        this.store = new Store(context.getSharedPreferences("consent_info", Context.MODE_PRIVATE));
    }

    /** Where the consent status is kept. */
    public static final class Store {
        public final SharedPreferences preferences;

        public Store(SharedPreferences preferences) {
            this.preferences = preferences;
        }
    }
}
