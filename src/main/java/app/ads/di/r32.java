package app.ads.di;

import java.security.GeneralSecurityException;

/** A callback of the ads SDK's internals: makes the primitive of a key. */
public interface r32 {
    /**
     * Callers must handle GeneralSecurityException when no primitive can be made.
     */
    Object f(CryptoKey key) throws GeneralSecurityException;
}
