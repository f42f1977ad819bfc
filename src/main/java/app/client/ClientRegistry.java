package app.client;

import app.ads.di.FlagStore;
import app.ads.di.PrefsFactory;

/** The shared objects of the ads client: its flag store and its preferences factory. */
public final class ClientRegistry {
    public static final ClientRegistry instance = new ClientRegistry();

    public final FlagStore flagStore = new FlagStore();
    public final PrefsFactory prefsFactory = new PrefsFactory();
}
