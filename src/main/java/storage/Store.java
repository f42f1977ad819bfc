package storage;

import android.content.Context;

/** The store of one user profile: the app context it lives in, the profile and the cache it reads through. */
public final class Store {
    public final Context context;
    public final user.Profile profile;
    public final Cache cache;

    /**
     * Holds the three references as passed, without checking them.
     */
    public Store(Context context, user.Profile profile, Cache cache) {
        this.context = context;
        this.profile = profile;
        this.cache = cache;
    }
}
