package app.ads.di;

import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ads.LegacyKey;

/**
 * The registry of key parsers, by the type URL they parse (b is the one in use). A key whose
 * type no parser is registered for is kept as a LegacyKey.
 */
public final class i32 {
    public static final i32 b = new i32();

    /**
     * Concurrent map, so register and a may run on different threads.
     */
    private final Map<String, KeyTemplateProvider> parsers = new ConcurrentHashMap<>();

    public final void register(String typeUrl, KeyTemplateProvider parser) {
        // Registering a type URL again replaces the parser that was registered before.
        parsers.put(typeUrl, parser);
    }

    public final CryptoKey a(SerializedKey serialization) throws GeneralSecurityException {
        // A null typeUrl makes ConcurrentHashMap.get throw NullPointerException.
        KeyTemplateProvider parser = parsers.get(serialization.typeUrl);
        if (parser != null) {
            return (CryptoKey) parser.parseKey(serialization);
        }
        return new LegacyKey(serialization);
    }
}
