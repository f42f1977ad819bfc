package client;

import java.util.concurrent.ConcurrentHashMap;

/** The ads client's flag values, keyed by flag. */
public final class FlagConfig {
    public static final FlagConfig instance = new FlagConfig();

    public final ConcurrentHashMap<Object, Object> flags = new ConcurrentHashMap<>();
}
