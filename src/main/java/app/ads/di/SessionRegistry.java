package app.ads.di;

import java.util.ArrayList;
import java.util.Collection;

/** The tracked ad sessions. instance is null until one is made. */
public final class SessionRegistry {
    public static SessionRegistry instance;

    private final ArrayList sessions = new ArrayList();

    public final Collection getSessions() {
        // Callers get a read-only view; later changes to the list still show through it.
        return java.util.Collections.unmodifiableCollection(sessions);
    }
}
