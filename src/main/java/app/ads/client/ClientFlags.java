package app.ads.client;

import java.util.Map;

import app.ads.di.FlagRegistry;

/** The ads flag values (FlagRegistry's store) as the client code reads them. */
public final class ClientFlags {
    public static final ClientFlags instance = new ClientFlags();

    /**
     * This is the registry's own map, not a copy, so changes show through both.
     */
    public final Map<Object, Object> flagValues = FlagRegistry.INSTANCE.store;
}
