package app.client;

import app.ads.di.FlagsReader;
import app.ads.di.PrefsFactory;

/** The shared objects of the ads client: its flag store and its preferences factory. */
public final class ClientRegistry {
    /**
     * One process-wide instance, created when the class loads; all fields are final.
     */
    public static final ClientRegistry instance = new ClientRegistry();

    public final FlagsReader flagStore = new FlagsReader();
    public final PrefsFactory prefsFactory = new PrefsFactory();
}
